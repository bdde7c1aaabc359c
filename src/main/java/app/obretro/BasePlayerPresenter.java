/*
 * Adapts the liveplayer controller to a set of abstract hooks: every overridden method calls
 * exactly one hook, so subclasses implement the hooks and not the liveplayer methods. Only the
 * host is passed up, so the base class keeps no item or content source of its own. Episode
 * navigation does nothing by default.
 */
package app.obretro;

import android.content.Context;

import app.liveplayer.PlayerPresenter;
import app.liveplayer.PlayerUiState;

/**
 * The player's item controller (app.liveplayer.BasePlayerPresenter) under the names the obretro
 * controllers use: each hook PlayerPresenter calls runs the member of that name here.
 */
abstract class BasePlayerPresenter extends app.liveplayer.BasePlayerPresenter {

    BasePlayerPresenter(PlayerPresenter playerHost) {
        super(playerHost);
    }

    public abstract void onHostPause();

    public abstract void onHostResume();

    /** The item is left: the hints count as shown. */
    public abstract void onItemLeft();

    public abstract void load();

    /**
     * The int overload passes seconds through unchanged, so a seek of 5 arrives here as 5L.
     */
    public abstract void onSeek(long msec);

    public abstract String getPlaybackUrl();

    public abstract void onPlayRequested();

    public abstract void onResumeCheck();

    /** The first-run hints. */
    public abstract void showFirstRunHints();

    public abstract void onHostStop(Context context);

    public abstract PlayerUiState buildPlaybackConfig();

    public abstract void applyConfig();

    /** End of the video. */
    public abstract void onPlaybackEnd();

    /** Playback paused or stalled: the season panel. */
    public abstract void onPlaybackPaused();

    /**
     * Empty by default, so playNext and playPrevious do nothing unless a subclass overrides these.
     */
    public void openNextEpisode() {
    }

    public void openPreviousEpisode() {
    }

    @Override
    public void pausePlayback() {
        onHostPause();
    }

    @Override
    public void resumePlayback() {
        onHostResume();
    }

    @Override
    public void destroy() {
        // Leaving the item takes the place of the base destroy, which is empty.
        onItemLeft();
    }

    @Override
    public void onLoad() {
        load();
    }

    @Override
    public void onSeek(int seconds) {
        // The cast makes Java pick onSeek(long), not this method, so the call does not recurse.
        onSeek((long) seconds);
    }

    @Override
    public String getUrl() {
        return getPlaybackUrl();
    }

    @Override
    public void retry() {
        // Unlike the base class, retry does not reload the item through the host; onPlayRequested
        // decides what happens.
        onPlayRequested();
    }

    @Override
    public void onResume() {
        // The base onResume resumes playback; here that decision is left to onResumeCheck.
        onResumeCheck();
    }

    @Override
    public void onPlayerReady() {
        showFirstRunHints();
    }

    @Override
    public void onStop(Context context) {
        onHostStop(context);
    }

    @Override
    public PlayerUiState getUiState() {
        return buildPlaybackConfig();
    }

    @Override
    public void refresh() {
        applyConfig();
    }

    @Override
    public void onFinish() {
        onPlaybackEnd();
    }

    @Override
    public void playNext() {
        openNextEpisode();
    }

    @Override
    public void playPrevious() {
        openPreviousEpisode();
    }

    @Override
    public void stopUpdates() {
        // stopUpdates is routed to the pause hook, where the base version is empty.
        onPlaybackPaused();
    }
}
