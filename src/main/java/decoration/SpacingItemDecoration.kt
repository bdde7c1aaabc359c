/*
 * Gives each row of a RecyclerView offsets computed from one spacing value.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts spacing between the rows of a linear list (left/right for a horizontal one, top/bottom for a
 * vertical one), and before the first and after the last row too when includeEdge is set.
 */
class SpacingItemDecoration(
    private val spacing: Int,
    private val isHorizontal: Boolean = false,
    private val includeEdge: Boolean = false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view that is being removed, or is not yet bound, has no adapter position, so outRect
        // is left as it is.
        if (position == RecyclerView.NO_POSITION) return
        // Example with spacing 8, three rows and includeEdge false: row 0 gets 0 before, rows 1
        // and 2 get 8 before, and no row gets anything after. With includeEdge true, row 0 gets 8
        // before and row 2 also gets 8 after.
        val before = if (position > 0 || includeEdge) spacing else 0
        val after = if (includeEdge && position == state.itemCount - 1) spacing else 0
        if (isHorizontal) outRect.set(before, 0, after, 0) else outRect.set(0, before, 0, after)
    }
}
