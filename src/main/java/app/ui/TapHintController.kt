/*
 * Shows a seek hint made of text giving the seconds skipped and three arrows animated in sequence.
 * showSeconds fills in the text, fades the root view in and starts the arrow run, while hide fades
 * the root out. The show and hide animators are kept in fields, so a call made during the opposite
 * fade cancels that fade and returns without starting its own.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.TextView
import app.animation.AnimationHelper
import ru.nat.penza11.R

class TapHintController(private val rootView: View) {

    private val tapText: TextView =
        rootView.findViewById(R.id.tap_text)

    private val firstArrow: View =
        rootView.findViewById(R.id.tap_arrow_first)
    private val secondArrow: View =
        rootView.findViewById(R.id.tap_arrow_second)
    private val thirdArrow: View =
        rootView.findViewById(R.id.tap_arrow_third)

    private var showAnimator: Animator? = null
    private var hideAnimator: Animator? = null
    private var arrowsAnimating = false

    /**
     * The root starts gone and every arrow starts invisible and fully transparent, so the first
     * show() call passes its visibility check.
     */
    init {
        rootView.visibility = View.GONE

        firstArrow.visibility = View.INVISIBLE
        firstArrow.alpha = 0f
        secondArrow.visibility = View.INVISIBLE
        secondArrow.alpha = 0f
        thirdArrow.visibility = View.INVISIBLE
        thirdArrow.alpha = 0f
    }

    fun showSeconds(seconds: Int) {
        tapText.text =
            rootView.context.getString(
                R.string.player_seek_seconds,
                seconds
            )
        show()
        animateArrows()
    }

    fun hide() {

        // Cancelling a running fade-in stands in for hiding, so no fade-out starts in the same
        // call.
        if (AnimationHelper.isRunning(showAnimator)) {
            showAnimator?.cancel()
            return
        }

        if (rootView.visibility != View.VISIBLE) return

        val animator =
            AnimationHelper.fadeOut(
                rootView,
                150L
            ) {
                // Drops the reference once the fade-out finishes.
                hideAnimator = null
            }

        animator.start()
        hideAnimator = animator
    }

    private fun show() {

        if (AnimationHelper.isRunning(hideAnimator)) {
            hideAnimator?.cancel()
            return
        }

        // If the hint is already visible, further showSeconds calls only update the text and try
        // the arrows again.
        if (rootView.visibility == View.VISIBLE) return

        val animator =
            AnimationHelper.fadeIn(
                rootView,
                150L
            ) {
                showAnimator = null
            }

        animator.start()
        showAnimator = animator
    }

    // Arrows run from the third to the first; the flag clears when the first one ends.
    private fun animateArrows() {

        // This flag stops a second arrow run from overlapping one that is still running.
        if (arrowsAnimating) return
        arrowsAnimating = true

        val delay = 150L
        val duration = 700L

        val first = AnimationHelper.arrowAnimator(
            thirdArrow,
            duration
        )

        val second = AnimationHelper.arrowAnimator(
            secondArrow,
            duration
        )
        second.startDelay = delay

        val third = AnimationHelper.finalArrowAnimator(
            firstArrow,
            duration,
            object :
                AnimatorListenerAdapter() {

                override fun onAnimationEnd(
                    animation: Animator
                ) {
                    arrowsAnimating = false
                }
            }
        )
        // With a delay of 150 ms and a duration of 700 ms, thirdArrow starts at 0 ms, secondArrow
        // at 150 ms and firstArrow at 300 ms, so the flag clears at about 1000 ms.
        third.startDelay = delay * 2

        first.start()
        second.start()
        third.start()
    }
}
