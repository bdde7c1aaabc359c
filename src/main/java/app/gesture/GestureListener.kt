/*
 * Forwards every touch-down event it receives straight to the given PlayerGestureCallback, with no
 * filtering and no state of its own.
 */
package app.gesture

import android.content.Context
import android.view.MotionEvent

/**
 * Passes the touches that go down on the player surface to the callback.
 */
class GestureListener(context: Context, private val callback: PlayerGestureCallback) {
    fun onDown(event: MotionEvent) {
        callback.onTouchDown(event)
    }
}
