/*
 * Builds alpha animators that fade views in and out, blink arrows and toggle a group of views,
 * tying each view's visibility to the animation's start or end. Callers keep the returned
 * Animator, start it, and manage it with cancel and isRunning, both of which accept null.
 * finalArrowAnimator reuses arrowAnimator and only adds the caller's listener.
 */
package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

/**
 * Animators for showing and hiding views. They are returned unstarted; the caller starts them.
 */
object AnimationHelper {

    @JvmStatic
    fun cancel(animator: Animator?) {
        animator?.cancel()
    }

    @JvmStatic
    fun isRunning(animator: Animator?): Boolean = animator?.isRunning == true

    /**
     * Alpha 0 to 1; the view is made visible when it starts, and onEnd runs when it ends.
     */
    @JvmStatic
    fun fadeIn(view: View, duration: Long, onEnd: () -> Unit): Animator {
        val animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(duration)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // Set on start rather than at creation, so the view stays hidden until the
                // animation runs and appears at alpha 0.
                view.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                onEnd()
            }
        })
        return animator
    }

    /**
     * Alpha 1 to 0; the view is gone when it ends uncancelled, and onEnd runs either way.
     */
    @JvmStatic
    fun fadeOut(view: View, duration: Long, onEnd: () -> Unit): Animator {
        val animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).setDuration(duration)
        animator.addListener(object : AnimatorListenerAdapter() {
            // Per-animator flag. A cancel reports onAnimationCancel before onAnimationEnd, so the
            // flag keeps a cancelled fade-out from hiding the view.
            private var cancelled = false

            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!cancelled) {
                    view.visibility = View.GONE
                }
                onEnd()
            }
        })
        return animator
    }

    /**
     * One blink of an arrow: it lights up in the first half and fades in the second.
     */
    @JvmStatic
    fun arrowAnimator(view: View, duration: Long): Animator {
        val lightUp = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(duration / 2)
        // The second half takes the remainder, so the halves add up to the full duration; for
        // example, 301 ms gives 150 and then 151.
        val fade = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).setDuration(duration - duration / 2)
        // The fade starts only after lightUp ends, so the two never fight over alpha.
        return AnimatorSet().apply { playSequentially(lightUp, fade) }
    }

    /**
     * The last arrow's blink, with the listener that learns when the run is over.
     */
    @JvmStatic
    fun finalArrowAnimator(view: View, duration: Long, listener: AnimatorListenerAdapter): Animator {
        val animator = arrowAnimator(view, duration)
        // Attached to the whole set, so the listener's end fires only after the fade half has
        // finished.
        animator.addListener(listener)
        return animator
    }

    /**
     * Alpha from the current value to 1 (show) or 0 (hide).
     */
    @JvmStatic
    fun createVisibilityAnimator(view: View, show: Boolean): ObjectAnimator =
        ObjectAnimator.ofFloat(view, View.ALPHA, if (show) 1f else 0f)

    /**
     * Showing makes the views visible when the animation starts; hiding makes them gone when it
     * ends.
     */
    @JvmStatic
    fun createVisibilityListener(views: List<View>, show: Boolean): Animator.AnimatorListener =
        object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                if (show) views.forEach { it.visibility = View.VISIBLE }
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!show) views.forEach { it.visibility = View.GONE }
            }
        }
}
