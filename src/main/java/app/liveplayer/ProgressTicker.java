/*
 * Keeps one self-repeating message on a Handler bound to the constructing thread's looper;
 * scheduleTick starts the chain and cancelTick removes the queued tick.
 */
package app.liveplayer;

import android.os.Handler;
import android.os.Message;

// Calls the presenter's progress update once a second while ticking.
class ProgressTicker implements Handler.Callback {
    private final Handler handler;
    private final PlayerPresenter owner;

    ProgressTicker(PlayerPresenter owner) {
        this.owner = owner;
        handler = new Handler(this);
    }

    synchronized void scheduleTick() {
        if (!handler.hasMessages(100)) {
            handler.sendEmptyMessageDelayed(100, 1000L);
        }
    }

    void cancelTick() {
        handler.removeMessages(100);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 100) {
            return false;
        }
        // Reposting before the update keeps the one-second chain going until cancelTick removes
        // it.
        handler.sendEmptyMessageDelayed(100, 1000L);
        owner.updateProgress();
        return true;
    }
}
