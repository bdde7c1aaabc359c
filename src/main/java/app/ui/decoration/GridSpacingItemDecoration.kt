/*
 * Offsets come from the adapter position alone, which assumes that each item spans one column.
 */
package app.ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts spacing between the columns and rows of a grid of spanCount columns, sharing each gap
 * between its two neighbours so all cells keep the same width.
 */
class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views with no adapter position, for example while being removed, get no offsets set
        // here.
        if (position == RecyclerView.NO_POSITION) return
        val column = position % spanCount
        // With spanCount 3 and spacing 12, the columns get left/right offsets of 0/8, 4/4 and 8/0:
        // each cell gives up 8 px and every inner gap totals 12.
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        // Rows after the first get spacing on top, so the gap sits between rows and never above
        // the first row.
        outRect.top = if (position >= spanCount) spacing else 0
    }
}
