/*
 * Lists the screen-side hooks that the gesture listeners call: seeks and tap-end notices for
 * double taps, brightness and volume levels for vertical swipes, and raw touch-downs.
 */
package app.gesture

import android.view.MotionEvent

/**
 * What the player's touch gestures ask of the screen.
 */
interface PlayerGestureCallback {
    /**
     * A vertical swipe on the left half; percent runs 0..1.
     */
    fun onBrightnessChanged(percent: Double)

    /**
     * A touch went down on the player.
     */
    fun onTouchDown(event: MotionEvent)

    /**
     * The double taps on the left half ended.
     */
    fun onLeftTapped()

    /**
     * The double taps on the right half ended.
     */
    fun onRightTapped()

    /**
     * Called once per double tap with a step in seconds; PlayerGestureListener always passes
     * SEEK_SECONDS, which is 10.
     */
    fun seekBackward(value: Int)

    /**
     * Same contract as seekBackward, for a double tap on the right half.
     */
    fun seekForward(value: Int)

    /**
     * A vertical swipe on the right half; percent runs 0..1.
     */
    fun setVolume(percent: Double)
}
