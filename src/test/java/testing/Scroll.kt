/*
 * Calls RecyclerView's private setScrollState by reflection, so scroll listeners get the DRAGGING
 * then IDLE callbacks a touch scroll would give, without any movement.
 */
package testing

import androidx.recyclerview.widget.RecyclerView

/** The list settles after a scroll, as when a finger lifts: its scroll listeners see DRAGGING, then IDLE. */
fun RecyclerView.settle() {
    RecyclerView::class.java.getDeclaredMethod("setScrollState", Int::class.java).apply { isAccessible = true }.run {
        invoke(this@settle, RecyclerView.SCROLL_STATE_DRAGGING)
        invoke(this@settle, RecyclerView.SCROLL_STATE_IDLE)
    }
}
