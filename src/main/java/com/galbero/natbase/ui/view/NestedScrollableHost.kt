/*
 * Lets a scrollable first child inside a ViewPager2 keep the gestures it can handle, by observing
 * each touch and asking ancestors to allow or disallow interception. parentViewPager walks up the
 * parent chain to the nearest ViewPager2, and canScrollInOrientation asks the child whether it can
 * scroll against the finger's direction. The host never intercepts touches itself; it only steers
 * the pager through requestDisallowInterceptTouchEvent.
 */
package com.galbero.natbase.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.absoluteValue
import kotlin.math.sign

class NestedScrollableHost(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var lastTouchX = 0f
    private var lastTouchY = 0f

    private val child: View?
        get() = if (childCount > 0) getChildAt(0) else null

    private val parentViewPager: ViewPager2?
        get() {
            var parentView: View? = parent as? View
            while (parentView != null && parentView !is ViewPager2) {
                parentView = parentView.parent as? View
            }
            return parentView as? ViewPager2
        }

    /**
     * Negates the sign because content scrolls opposite to the finger: dx = 5 checks direction -1.
     * With no child the answer is false, and any orientation other than the two ViewPager2
     * constants throws.
     */
    private fun canScrollInOrientation(orientation: Int, dx: Float): Boolean {
        return when (orientation) {
            ViewPager2.ORIENTATION_HORIZONTAL -> child?.canScrollHorizontally(-dx.sign.toInt()) ?: false
            ViewPager2.ORIENTATION_VERTICAL -> child?.canScrollVertically(-dx.sign.toInt()) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    private fun updateParentIntercept(event: MotionEvent) {
        val pagerCopy = parentViewPager ?: return
        val orientation = pagerCopy.orientation
        // If the child cannot scroll along the pager's axis in either direction, the pager keeps
        // its normal interception.
        if (!canScrollInOrientation(orientation, -1f) && !canScrollInOrientation(orientation, 1f)) return
        if (event.action == MotionEvent.ACTION_DOWN) {
            lastTouchX = event.x
            lastTouchY = event.y
            // Claims the gesture from the start; the MOVE branch may hand it back once the
            // direction is clear.
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            // Deltas are measured from the DOWN point, since lastTouchX and lastTouchY are not
            // updated on moves.
            val dx = event.x - lastTouchX
            val dy = event.y - lastTouchY
            val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL
            // Movement along the pager's axis counts half, favouring the cross axis: in a
            // horizontal pager, dx 30 and dy 20 give 15 and 20, which is read as a vertical
            // gesture.
            val scaledDx = dx.absoluteValue * if (isVpHorizontal) .5f else 1f
            val scaledDy = dy.absoluteValue * if (isVpHorizontal) 1f else .5f
            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                // A gesture mainly across the pager's axis releases interception; a gesture along
                // it stays with the child only while the child can still scroll that way.
                if (isVpHorizontal == (scaledDy > scaledDx)) {
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    if (canScrollInOrientation(orientation, if (isVpHorizontal) dx else dy)) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
    }

    /**
     * Runs the check for every event passing through this host and returns super's result, so the
     * host takes no events from the child.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        updateParentIntercept(ev)
        return super.onInterceptTouchEvent(ev)
    }
}
