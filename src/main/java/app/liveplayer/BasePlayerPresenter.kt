/*
 * Drives live channel playback for PlayerPresenter, which owns the view and the player. onLoad
 * fetches the channel and the full channel list together, stores the list in a ChannelController,
 * then shows the title and asks PlayerPresenter to play. playNext and playPrevious take a
 * neighbour from the controller and give PlayerPresenter a new channel item, so a switch goes
 * through playItem instead of changing this object. Lifecycle hooks pause and resume the player,
 * and most other hooks are empty, so a subclass overrides only what it needs.
 */
package app.liveplayer

import android.content.Context
import app.rx.LambdaSingleObserver
import com.galbero.natbase.data.ContentApi
import com.galbero.natbase.data.entity.Channel
import com.galbero.natbase.data.entity.ChannelInfo
import com.galbero.natbase.player.ChannelController
import io.reactivex.Single

/**
 * Controller of the item PlayerPresenter plays. Its own bodies play a live channel: the channel is
 * read from the content source, its live url goes to the player, and next/previous walk the
 * channel list. News and VOD controllers override the hooks.
 */
abstract class BasePlayerPresenter @JvmOverloads constructor(
    private val presenter: PlayerPresenter,
    private val channelItem: PlayerItem? = null,
    private val mediaRepository: ContentApi? = null
) {
    /**
     * Holds the list that next and previous move through; onLoad fills it and onChannelLoaded
     * points it at the loaded channel.
     */
    private val channels = ChannelController()
    /**
     * Null until the zip in onLoad succeeds, so until then getUrl returns an empty string and
     * switchTo compares against null.
     */
    private var channel: Channel? = null

    /**
     * Throws if no item was given to the constructor, so a subclass built without one has to
     * override this.
     */
    open fun getItem(): PlayerItem = channelItem!!

    open fun getChannel(): Channel? = channel

    open fun isLive(): Boolean = true

    open fun getStartPosition(): Int = 0

    /**
     * Loads the channel with the channel list that next/previous walk, shows its title and starts
     * playback.
     */
    open fun onLoad() {
        // Precondition: the item's info is a ChannelInfo and a ContentApi was passed; otherwise
        // the cast or !! throws before anything is subscribed.
        val info = getItem().info as ChannelInfo
        val repository = mediaRepository!!
        // zip waits for both requests. If either one fails, the error branch hides loading and
        // shows the failure, and setChannels is not called.
        presenter.subscribe(
            Single.zip(repository.getChannel(info.id), repository.getChannels()) { channel, all ->
                channels.setChannels((all as List<*>).filterIsInstance<Channel>())
                channel as Channel
            },
            LambdaSingleObserver<Channel>({ onChannelLoaded(it) }, {
                presenter.view.hideLoading()
                presenter.view.showFailure()
            })
        )
    }

    private fun onChannelLoaded(channel: Channel) {
        // The channel is stored before playback starts, so getUrl already returns its live URL by
        // the time playWithSettings runs.
        this.channel = channel
        channels.setCurrent(channel)
        presenter.view.showTitle(channel.title)
        presenter.playWithSettings()
    }

    open fun getUrl(): String = channel?.liveUrl ?: ""

    /**
     * A fresh state is built on every call, with default switcher settings in which everything is
     * visible.
     */
    open fun getUiState(): PlayerUiState {
        val state = PlayerUiState()
        state.setSwitcherSettings(ChannelSwitcherSettings())
        return state
    }

    open fun refresh() {
        presenter.view.applyUiState(getUiState())
    }

    /**
     * Shows the first-run hints while shouldShowHints allows it.
     */
    open fun onPlayerReady() {
        if (shouldShowHints()) {
            presenter.view.showHints(getUiState())
        }
    }

    /**
     * False here, so the base class never shows hints; subclasses turn them on by overriding this.
     */
    open fun shouldShowHints(): Boolean = false

    /**
     * Starts the channel after the current one in the list.
     */
    open fun playNext() {
        switchTo(channels.getNextChannel())
    }

    /**
     * Starts the channel before the current one in the list.
     */
    open fun playPrevious() {
        switchTo(channels.getPreviousChannel())
    }

    /**
     * Nothing happens when the controller returns null or the current channel. Otherwise the new
     * item keeps the current item's provider and takes the next channel's providers.
     */
    private fun switchTo(next: Channel?) {
        val info = getItem().info as ChannelInfo
        if (next != null && next != channel) {
            presenter.playItem(PlayerItem.CREATOR.createChannelItem(next.id, info.provider, next.providers))
        }
    }

    /**
     * A controller made by PlayerPresenter.playItem starts at once.
     */
    open fun prepare() {
        // prepare and retry both reload the same item through PlayerPresenter.
        presenter.load(getItem())
    }

    open fun retry() {
        presenter.load(getItem())
    }

    open fun onStart() {}

    open fun onResume() {
        resumePlayback()
    }

    open fun pause() {}

    /**
     * Pauses the player if it plays.
     */
    open fun pausePlayback() {
        val player = presenter.getPlayer() ?: return
        if (player.isPlaying()) {
            player.pause()
        }
    }

    /**
     * Resumes a paused player; if it stays paused while the controls are on, it seeks to where it
     * is.
     */
    open fun resumePlayback() {
        val player = presenter.getPlayer() ?: return
        // The order of the checks matters: pause() is called only on a paused player, and the seek
        // runs only if that call returns false while the controls are active.
        if (player.isPause() && !player.pause() && presenter.isControlsActive) {
            seek(presenter.getCurrentSeconds())
        }
    }

    protected fun seek(seconds: Int) {
        // Turns an absolute target into a step from the current position: a target of 120 at
        // position 90 seeks by +30, and the current second gives a step of 0.
        presenter.seekRelative(seconds - presenter.getCurrentSeconds(), true)
    }

    open fun onStop(context: Context) {
        pausePlayback()
    }

    open fun onPlaying() {}

    open fun onStarted(position: Int) {}

    open fun onProgress(position: Long) {}

    open fun onSeek(seconds: Int) {}

    open fun stopUpdates() {}

    /**
     * End of stream.
     */
    open fun onCompleted() {
        // The end of the stream is passed back to PlayerPresenter.onFinish rather than handled
        // here.
        presenter.onFinish()
    }

    open fun onFinish() {}

    open fun destroy() {}
}
