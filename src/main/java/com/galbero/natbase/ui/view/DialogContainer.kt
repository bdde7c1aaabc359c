/*
 * A full-screen overlay, padded below the status bar, that holds a bottom-anchored body and shows
 * or hides it. It does this by running AnimationHelper's visibility animator on the container
 * while sliding the body along Y between 0 and collapsedHeight. show and hide both go through
 * animate, which cancels any running animator first, so only one AnimatorSet drives the views and
 * a reversal starts from the body's current offset. The container consumes every touch, and each
 * click on it turns clicking off for one second.
 */
package com.galbero.natbase.ui.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import app.animation.AnimationHelper
import common.OutsideTouchListener
import common.getStatusBarHeight
import java.util.concurrent.TimeUnit
import ru.nat.penza11.R

class DialogContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val body = FrameLayout(context).apply {
        id = R.id.dialog_container_body
        visibility = GONE
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            resources.getDimensionPixelSize(R.dimen.dialog_big_height)
        ).apply {
            gravity = Gravity.BOTTOM
        }
    }
    private val animationDuration = resources.getInteger(R.integer.animation_duration_medium)

    private var currentAnimator: Animator? = null
    /**
     * Offset of the hidden body; it starts at the body's height and follows every dialogMinHeight
     * change, so hide still moves the body fully below the bottom edge.
     */
    private var collapsedHeight = body.layoutParams.height

    /**
     * Setting it resizes the body and updates collapsedHeight together; a body that is already
     * hidden keeps its old translationY until the next animate.
     */
    var dialogMinHeight: Int
        get() = body.layoutParams.height
        set(value) {
            body.updateLayoutParams { height = value
                collapsedHeight = value
            }
        }
    var outsideListener: OutsideTouchListener?
        get() = null
        set(value) {}
    val isBodyVisible: Boolean
        get() = body.visibility == VISIBLE

    init {
        // Top padding keeps content below the status bar, while the body stays at the bottom
        // through its BOTTOM gravity.
        setPadding(0, getStatusBarHeight(context), 0, 0)
        addView(body)
        // The hidden body waits below the bottom edge, so the first show slides it up too.
        body.translationY = collapsedHeight.toFloat()
        // Clicking the container blocks further clicks for one second, see onContainerClicked.
        setOnClickListener { onContainerClicked(it) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * Always reports the touch as handled so it does not fall through to views behind the overlay,
     * while super still runs click handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        return true
    }
    /**
     * Only a running animator is cancelled and cleared; a finished one is left in place and simply
     * replaced by the next animate.
     */
    private fun cancelAnimation() {
        if (currentAnimator?.isRunning == true) {
            currentAnimator?.cancel()
            currentAnimator = null
        }
    }
    private fun animate(show: Boolean) {
        cancelAnimation()
        val animator = AnimationHelper.createVisibilityAnimator(this, show = show)
        // Starts from the body's current translationY, so reversing midway continues smoothly:
        // with collapsedHeight 600 and the body at 200, hide animates 200 to 600 and show animates
        // 200 to 0.
        val bodyAnimator = ObjectAnimator.ofFloat(
            /* target = */ body,
            /* property = */ View.TRANSLATION_Y,
            /* ...values = */ body.translationY,
            /* ...values = */ if (show) 0f else collapsedHeight.toFloat()
        )
        val animatedViews = listOf(this, body)
        currentAnimator = AnimatorSet().apply {
            playTogether(
                animator,
                bodyAnimator
            )
            duration = animationDuration.toLong()
            addListener(AnimationHelper.createVisibilityListener(animatedViews, show))
            interpolator = AccelerateDecelerateInterpolator()
        }
        currentAnimator?.start()
    }

    fun show() {
        animate(show = true)
    }
    fun hide() {
        animate(show = false)
    }

    companion object {
        /**
         * Makes the clicked view unclickable and posts enableClick one second later, so repeated
         * taps inside that second are ignored.
         */
        private fun onContainerClicked(view: View) {
            view.isClickable = false
            view.postDelayed(
                /* action = */ { enableClick(view) },
                /* delayMillis = */ TimeUnit.SECONDS.toMillis(1)
            )
        }

        private fun enableClick(view: View) {
            view.isClickable = true
        }
    }
}
