/*
 * Lets vod player controllers plug into BasePlayerPresenter under their own names. Every base hook
 * is overridden here to forward in one call, so a subclass implements the abstract members and may
 * override the open ones. The overrides themselves stay open, so a subclass that overrides a base
 * hook directly replaces its forward, and the named member here is no longer called from that
 * hook.
 */
package app.vod3

import android.content.Context
import app.liveplayer.BasePlayerPresenter
import app.liveplayer.PlayerPresenter
import app.liveplayer.PlayerUiState

/**
 * The player's item controller (app.liveplayer.BasePlayerPresenter) under the names the "vod"
 * controllers use: each hook PlayerPresenter calls runs the member of that name here.
 */
abstract class PlayerItemHandler(presenter: PlayerPresenter) : BasePlayerPresenter(presenter) {

    /**
     * start, release and resumeOrReload default to doing nothing, so onStart, destroy and onResume
     * have no effect unless a subclass fills them in.
     */
    open fun start() {}

    abstract fun pausePlayer()

    abstract fun resumePlayer()

    abstract fun onScreenStop(context: Context)

    /** The item is left: the hints count as shown. */
    open fun release() {}

    abstract fun loadUrl()

    abstract fun getPlayUrl(): String

    abstract fun isLiveStream(): Boolean

    abstract fun playItem()

    open fun resumeOrReload() {}

    /** The first-run hints. */
    abstract fun showHintsIfNeeded()

    abstract fun getControlsSettings(): PlayerUiState

    abstract fun refreshControls()

    /** End of the video. */
    abstract fun onVideoEnd()

    /** Playback paused or stalled: the season panel. */
    abstract fun onPlaybackStalled()

    /**
     * Passes seconds through to the base seek unchanged.
     */
    protected fun seekTo(seconds: Int) = seek(seconds)

    override fun onStart() = start()

    override fun pausePlayback() = pausePlayer()

    override fun resumePlayback() = resumePlayer()

    override fun onStop(context: Context) = onScreenStop(context)

    override fun destroy() = release()

    override fun onLoad() = loadUrl()

    override fun getUrl() = getPlayUrl()

    override fun isLive() = isLiveStream()

    override fun retry() = playItem()

    override fun onResume() = resumeOrReload()

    override fun onPlayerReady() = showHintsIfNeeded()

    override fun getUiState() = getControlsSettings()

    override fun refresh() = refreshControls()

    override fun onFinish() = onVideoEnd()

    override fun stopUpdates() = onPlaybackStalled()
}
