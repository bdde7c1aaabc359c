/*
 * Shows and hides a top bar, a bottom bar and optional extra views together with the system UI,
 * and hides them again after three seconds without interaction. Bar changes run as fade
 * animations. System UI changes are sent as delayed messages 2 (show) and 3 (hide) to UiHandler on
 * the main looper, which also carries the auto-hide runnable. A second Handler carries the 150 ms
 * toggles and the re-enabling of auto-hide. The visible field tracks the bars' intended state and
 * guards show and hideBars, and system UI visibility changes on the content view are forwarded to
 * registered listeners.
 */
package app.ui;

import app.animation.AnimationHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AutoHideController {
    private AnimatorSet animatorSet;
    /**
     * False for 150 ms after onUserInteraction; during that window a delayed toggle will not hide
     * the bars.
     */
    private boolean autoHideEnabled;
    private View bottomView;
    private View contentView;
    private List<View> extraViews;
    /**
     * Bound to the constructing thread's looper and kept apart from uiHandler, so clearing one
     * queue leaves the other untouched.
     */
    private Handler handler;
    private List<View.OnSystemUiVisibilityChangeListener> listeners;
    private boolean visible;
    private final UiHandler uiHandler;
    private View topView;

    private static class UiHandler extends Handler {
        private View view;

        UiHandler(Looper looper, View view) {
            super(looper);
            this.view = view;
        }

        /**
         * Message 2 shows the system UI, 3 hides it, and any other code is ignored.
         */
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            if (what != 2) {
                if (what == 3) {
                    AutoHideController.hideSystemUi(this.view);
                }
                return;
            }
            AutoHideController.showSystemUi(this.view);
        }
    }

    public AutoHideController(View topView, View bottomView, View contentView, Collection collection) {
        this.autoHideEnabled = true;
        this.handler = new Handler();
        this.contentView = contentView;
        this.listeners = new ArrayList();
        this.uiHandler = new UiHandler(Looper.getMainLooper(), contentView);
        this.topView = topView;
        this.bottomView = bottomView;
        // The starting state is read from the views' visibility and alpha, so bars that are
        // already shown stay in sync.
        updateVisibleState();
        if (collection != null) {
            // A null collection leaves extraViews null, which createAnimators skips.
            this.extraViews = new ArrayList(collection);
        }
        // Lay the content out behind the system bars
        int flags = this.contentView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        this.contentView.setOnSystemUiVisibilityChangeListener(createVisibilityListener());
        this.contentView.setSystemUiVisibility(flags);
    }

    private void animateBars(boolean show) {
        // The previous set goes to AnimationHelper.cancel before a new one starts; if there is
        // nothing to animate, no new set is created.
        AnimationHelper.cancel(this.animatorSet);
        Collection animators = createAnimators(show);
        if (!animators.isEmpty()) {
            this.animatorSet = new AnimatorSet();
            this.animatorSet.playTogether(animators);
            // One 200 ms duration is applied to every child animator.
            this.animatorSet.setDuration(200);
            this.animatorSet.start();
        }
    }

    private ObjectAnimator createFadeAnimator(View view, boolean show) {
        ObjectAnimator fadeAnimator = AnimationHelper.createVisibilityAnimator(view, show);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animator) {
                this.cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // A cancelled hide leaves the view visible, so an interrupting show is not undone
                // when the old fade ends; the listeners are then removed from the animator.
                if (!show && !this.cancelled) {
                    view.setVisibility(View.GONE);
                }
                animator.removeAllListeners();
            }

            @Override
            public void onAnimationStart(Animator animator) {
                // A showing view becomes visible at the start so its fade-in can be seen; a hiding
                // view is set GONE only after its fade.
                if (show) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
        return fadeAnimator;
    }

    private View.OnSystemUiVisibilityChangeListener createVisibilityListener() {
        return visibility -> dispatchVisibilityChange(visibility);
    }

    private void dispatchVisibilityChange(int i) {
        for (View.OnSystemUiVisibilityChangeListener listener : this.listeners) {
            listener.onSystemUiVisibilityChange(i);
        }
    }

    private void enableAutoHide() {
        this.autoHideEnabled = true;
    }

    static void hideSystemUi(View view) {
        if (view != null) {
            view.setSystemUiVisibility(3847);
        }
    }

    private void hideBars() {
        if (this.visible) {
            this.visible = false;
            animateBars(false);
            // scheduleMessage clears every pending uiHandler callback, which also drops a queued
            // auto-hide, then queues the system UI hide after 300 ms.
            scheduleMessage(false);
        }
    }

    private void onDelayedToggle() {
        // Visible bars hide only while auto-hide is enabled; hidden bars always show.
        if (this.visible) {
            if (this.autoHideEnabled) {
                hideBars();
            }
        } else {
            show();
        }
    }

    static void showSystemUi(View view) {
        if (view != null) {
            view.setSystemUiVisibility(1792);
        }
    }

    private void updateVisibleState() {
        View view = this.topView;
        boolean isVisible;
        // Visible when either bar is VISIBLE at full alpha; a null bar counts as hidden.
        if (view == null || view.getVisibility() != View.VISIBLE || this.topView.getAlpha() != 1.0f) {
            View bottom = this.bottomView;
            isVisible = bottom != null && bottom.getVisibility() == View.VISIBLE && this.bottomView.getAlpha() == 1.0f;
        } else {
            isVisible = true;
        }
        this.visible = isVisible;
    }

    private void scheduleHide() {
        // Runs on uiHandler, so a later scheduleMessage, cancelPending or restartHideTimer cancels
        // it.
        this.uiHandler.postDelayed(() -> hideBars(), TimeUnit.SECONDS.toMillis(3));
    }

    private Collection createAnimators(boolean show) {
        Collection arrayList = new ArrayList(2);
        View view = this.topView;
        if (view != null) {
            arrayList.add(createFadeAnimator(view, show));
        }
        view = this.bottomView;
        if (view != null) {
            arrayList.add(createFadeAnimator(view, show));
        }
        if (this.extraViews != null) {
            for (View extraView : this.extraViews) {
                arrayList.add(createFadeAnimator(extraView, show));
            }
        }
        return arrayList;
    }

    private void scheduleMessage(boolean show) {
        // Clearing first leaves at most one system UI message pending, e.g. a show followed within
        // 300 ms by a hide leaves only the hide.
        this.uiHandler.removeCallbacksAndMessages(null);
        this.uiHandler.sendEmptyMessageDelayed(show ? 2 : 3, 300);
    }

    public void addOnVisibilityChangeListener(View.OnSystemUiVisibilityChangeListener onSystemUiVisibilityChangeListener) {
        // Duplicates are ignored; a new listener is told the current system UI flags at once.
        if (!this.listeners.contains(onSystemUiVisibilityChangeListener)) {
            this.listeners.add(onSystemUiVisibilityChangeListener);
            onSystemUiVisibilityChangeListener.onSystemUiVisibilityChange(this.contentView.getSystemUiVisibility());
        }
    }

    public void cancelPending() {
        this.uiHandler.removeCallbacksAndMessages(null);
    }

    public void onUserInteraction() {
        // Blocks auto-hide for 150 ms, so a toggle queued by the same touch does not hide the
        // bars; then shows the system UI and restarts the three-second hide.
        this.autoHideEnabled = false;
        this.handler.postDelayed(() -> enableAutoHide(), 150);
        scheduleMessage(true);
        // Must come after scheduleMessage, which would otherwise remove this hide from the
        // uiHandler queue.
        scheduleHide();
    }

    public void requestShow() {
        // Hidden bars are shown through the delayed toggle; visible ones re-show the system UI and
        // get a fresh hide timer.
        if (!this.visible) {
            scheduleToggle();
        } else {
            scheduleMessage(true);
            scheduleHide();
        }
    }

    public void resetAndHide() {
        this.autoHideEnabled = true;
        // Drops pending toggles and re-enable runnables before hiding; uiHandler is cleared by
        // hideBars only when the bars were visible.
        this.handler.removeCallbacksAndMessages(null);
        hideBars();
    }

    public void scheduleToggle() {
        this.handler.postDelayed(() -> onDelayedToggle(), 150);
    }

    public void show() {
        if (!this.visible) {
            this.visible = true;
            animateBars(true);
            scheduleMessage(true);
            scheduleHide();
        }
    }

    /**
     * Unlike show, this animates even when the bars are already visible, clears both queues and
     * shows the system UI at once, with no auto-hide scheduled.
     */
    public void showImmediately() {
        animateBars(true);
        this.visible = true;
        this.handler.removeCallbacksAndMessages(null);
        this.uiHandler.removeCallbacksAndMessages(null);
        this.uiHandler.sendEmptyMessage(2);
    }

    public void restartHideTimer() {
        // Also drops any pending system UI message before restarting the three-second countdown.
        if (this.visible) {
            this.uiHandler.removeCallbacksAndMessages(null);
            scheduleHide();
        }
    }
}
