/*
 * Turns GestureDetector callbacks into player actions by splitting the screen at half its width.
 * onDown resets the cached volume, and onDoubleTap seeks and marks one side as active. A
 * main-thread Handler clears that mark and reports the tap end 700 ms after the last double tap.
 * onScroll handles drags that are mostly vertical, scaling the finger's travel by the screen
 * height into a level from 0 to 1.
 */
package app.gesture

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

/**
 * Gestures on the player: a double tap on the left half seeks back and on the right half forward,
 * by SEEK_SECONDS each; a vertical swipe on the left half sets the brightness, on the right half
 * the volume. Resources are read only when a gesture comes.
 */
class PlayerGestureListener(private val context: Context, private val callback: PlayerGestureCallback) :
    GestureDetector.SimpleOnGestureListener() {

    /**
     * When false, onDown returns false, so the detector ignores the rest of the gesture, and
     * double taps and scrolls are dropped.
     */
    var isEnabled: Boolean = true

    /**
     * Current brightness, 0..1.
     */
    var brightness: Double = 0.5

    /**
     * Volume level from 0 to 1 for the current swipe; a negative value means it has not yet been
     * read from AudioManager during this gesture.
     */
    private var volume: Double = -1.0
    private var leftTapActive = false
    private var rightTapActive = false
    /**
     * Runs endTaps on the main looper after the hint delay.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun isLeftTapActive(): Boolean = leftTapActive

    fun isRightTapActive(): Boolean = rightTapActive

    override fun onDown(e: MotionEvent): Boolean {
        // each swipe starts from the stream's volume at that moment
        volume = -1.0
        return isEnabled
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        if (!isEnabled) return false
        // Cancels a pending endTaps, so a quick series of double taps ends only once, 700 ms after
        // the last one.
        handler.removeCallbacksAndMessages(null)
        // Integer division: on a screen 1080 px wide, an x below 540 seeks back and any x from 540
        // on seeks forward.
        if (e.x < context.resources.displayMetrics.widthPixels / 2) {
            leftTapActive = true
            callback.seekBackward(SEEK_SECONDS)
        } else {
            rightTapActive = true
            callback.seekForward(SEEK_SECONDS)
        }
        handler.postDelayed({ endTaps() }, TAP_HINT_MS)
        return true
    }

    /**
     * Both flags can be set if taps landed on both halves before the delay ran out; each side is
     * cleared and then reports its end once.
     */
    private fun endTaps() {
        if (leftTapActive) {
            leftTapActive = false
            callback.onLeftTapped()
        }
        if (rightTapActive) {
            rightTapActive = false
            callback.onRightTapped()
        }
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // Only drags whose vertical step is larger than the horizontal one count; a null start
        // event or a disabled listener also leaves the scroll unhandled.
        if (!isEnabled || e1 == null || abs(distanceY) <= abs(distanceX)) return false
        val metrics = context.resources.displayMetrics
        // distanceY is positive when the finger moves up
        val delta = distanceY.toDouble() / metrics.heightPixels
        // The side comes from where the drag started (e1), not from where the finger is now, so a
        // swipe that crosses the middle keeps controlling the same setting.
        if (e1.x < metrics.widthPixels / 2) {
            brightness = (brightness + delta).coerceIn(0.0, 1.0)
            callback.onBrightnessChanged(brightness)
        } else {
            // Reads the music stream level once per gesture, so 6 of 15 gives 0.4, and later steps
            // add to that value.
            if (volume < 0) {
                val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toDouble() /
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            }
            // Clamped to 0..1; only the callback receives the level, and the stream volume is not
            // changed here.
            volume = (volume + delta).coerceIn(0.0, 1.0)
            callback.setVolume(volume)
        }
        return true
    }

    companion object {
        const val SEEK_SECONDS = 10
        private const val TAP_HINT_MS = 700L
    }
}
