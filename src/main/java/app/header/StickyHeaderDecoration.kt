/*
 * Draws group headers for a RecyclerView whose adapter gives a header id per position, with -1
 * meaning no header. getItemOffsets reserves space above every row that starts a group, and
 * onDrawOver paints the headers into that space. onDrawOver also pins the header of the first
 * visible row to the top padding. Header holders are cached by header id and are rebound, measured
 * and laid out on every getHeader call, so their size always matches the current bind.
 */
package app.header

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import stickyheader.StickyHeaderProvider

/**
 * Draws the adapter's group headers: each above the first row of its group, and the header of the
 * top row pinned to the top of the list until the next header pushes it away.
 */
class StickyHeaderDecoration<VH : RecyclerView.ViewHolder>(private val adapter: StickyHeaderProvider<VH>) :
    RecyclerView.ItemDecoration() {

    /**
     * One holder per header id, created on first use and reused; the map is never cleared, so it
     * grows with the number of distinct ids seen.
     */
    private val headers = HashMap<Long, VH>()

    /**
     * A row starts a group when it has a header id and is either the first row or has a different
     * id from the row above; ids 5, 5, 7 give true, false, true.
     */
    private fun hasNewHeader(position: Int): Boolean {
        val headerId = adapter.getHeaderId(position)
        return headerId != -1L && (position == 0 || adapter.getHeaderId(position - 1) != headerId)
    }

    private fun getHeader(parent: RecyclerView, position: Int): View {
        val holder = headers.getOrPut(adapter.getHeaderId(position)) { adapter.onCreateHeaderViewHolder(parent) }
        adapter.onBindHeaderViewHolder(holder, position)
        val header = holder.itemView
        // The header spans the list's inner width exactly; its height comes from its own layout
        // params, or wrap_content if it has none, inside an unbounded parent height.
        val width = parent.width - parent.paddingLeft - parent.paddingRight
        val lp = header.layoutParams
        header.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED),
                0, lp?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT))
        // Laid out at the origin; onDrawOver moves the canvas instead of moving the view.
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
        return header
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Only rows that start a group get the header's measured height as a top inset; rows at
        // NO_POSITION get no inset.
        outRect.set(0, if (position != RecyclerView.NO_POSITION && hasNewHeader(position)) getHeader(parent, position).height else 0, 0, 0)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) == -1L) continue
            // Below the first visible child, only rows that start a group draw a header; the first
            // child draws one whenever it has an id, and that header is the pinned one.
            if (i > 0 && !hasNewHeader(position)) continue
            val header = getHeader(parent, position)
            var top = child.top - header.height
            if (i == 0) {
                // The pinned header: at the top, unless the next group's header pushes it up.
                top = if (hasNewHeader(position)) maxOf(parent.paddingTop, top) else parent.paddingTop
                // Finds the next row that starts a group. With padding 0 and a pinned header 100
                // px tall, a next header top of 80 moves the pinned header up so that it ends at
                // 80, giving it a top of -20.
                for (j in 1 until parent.childCount) {
                    val next = parent.getChildAt(j)
                    val nextPosition = parent.getChildAdapterPosition(next)
                    if (nextPosition != RecyclerView.NO_POSITION && hasNewHeader(nextPosition)) {
                        val nextTop = next.top - getHeader(parent, nextPosition).height
                        if (nextTop < top + header.height) top = nextTop - header.height
                        break
                    }
                }
            }
            // Save and restore keep the translation from carrying over to the next header.
            c.save()
            c.translate(parent.paddingLeft.toFloat(), top.toFloat())
            header.draw(c)
            c.restore()
        }
    }
}
