/*
 * Fires a callback repeatedly on the main thread by posting a delayed message to a main-looper
 * Handler and posting it again after each tick while the timer is started. Stopping removes the
 * pending message and clears the started flag, so the next tick does not reschedule. The default
 * period is one second.
 */
package com.galbero.natbase.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

@MainThread
public class HandlerTimer implements android.os.Handler.Callback {

    private static final int MSG_TICK = 0x01;

    @NonNull
    private final Callback mCallback;

    private long mDelay;
    private boolean mStarted = false;
    @NonNull
    private final android.os.Handler mHandler;
    private TimeUnit mTimeUnit = TimeUnit.SECONDS;

    public HandlerTimer(@NonNull Callback callback) {
        mCallback = callback;
        mDelay = 1;
        mHandler = new android.os.Handler(Looper.getMainLooper(), this);
    }

    /**
     * The callback runs before rescheduling, so a period changed inside onTimerTick applies to the
     * next delay; its exceptions are caught so one failure does not end the cycle.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_TICK) {
            try {
                mCallback.onTimerTick();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (mStarted) {
                mHandler.sendEmptyMessageDelayed(MSG_TICK, mTimeUnit.toMillis(mDelay));
            }
            return true;
        }
        return false;
    }

    /**
     * Restarts only when a tick is pending, so a stopped timer stays stopped and simply keeps the
     * new period.
     */
    public void setPeriod(long delay, @NonNull TimeUnit timeUnit) {
        mDelay = delay;
        mTimeUnit = timeUnit;
        if (mHandler.hasMessages(MSG_TICK)) {
            stop();
            start();
        }
    }

    public void start() {
        mStarted = true;
        mHandler.removeMessages(MSG_TICK);
        mHandler.sendEmptyMessageDelayed(MSG_TICK, mTimeUnit.toMillis(mDelay));
    }

    public void stop() {
        mHandler.removeMessages(MSG_TICK);
        mStarted = false;
    }

    public interface Callback {

        @MainThread
        void onTimerTick();
    }
}
