/*
 * Drives video-on-demand playback through a shared PlayerPresenter, and subclasses supply the item
 * and a Single that resolves its stream URL. On the first start, loadUrl subscribes to that Single
 * through the presenter, caches the URL and starts playback with settings. Later starts find the
 * cached URL and only resume. release marks hints as shown in the profile store, and
 * showHintsIfNeeded checks that store before showing them.
 */
package app.vod3

import android.content.Context
import app.core.getProfileStore
import app.core.isNetworkAvailable
import app.liveplayer.PlayerItem
import app.liveplayer.PlayerPresenter
import app.liveplayer.PlayerUiState
import app.rx.LambdaSingleObserver
import app.vod.model.VodItemInfo
import com.galbero.natbase.App
import com.galbero.natbase.data.SessionStore
import io.reactivex.Single

abstract class BasePlayerPresenter(
    private val presenter: PlayerPresenter,
    private val item: PlayerItem
) : PlayerItemHandler(presenter) {

    /**
     * Evaluated on first access, and the cast fails if the item's info is not a VodItemInfo.
     */
    protected val vodInfo by lazy { getItem().info as VodItemInfo }
    private var url: String? = null
    private var live = false
    private val view = presenter.view
    private val profileStore: SessionStore = getProfileStore()
    private val emptyTitle = ""
    private val emptyDescription = ""

    private val hasUrl: Boolean
        get() = !url.isNullOrBlank()

    protected abstract fun getVideoUrl(): Single<String>

    fun getPresenter(): PlayerPresenter {
        return presenter
    }

    open override fun start() {
        super.start()
        if (!hasUrl) {
            loadUrl()
        } else {
            presenter.resumePlayback()
        }
    }

    override fun pausePlayer() {
        presenter.getPlayer()?.let { player ->
            if (player.isPlaying()) {
                player.pause()
            }
        }
    }

    override fun resumePlayer() {
        presenter.getPlayer()?.let { player ->
            if (player.isPause()) {
                // The Boolean returned by pause decides whether a seek is still needed: only when
                // it is false and the controls are showing does playback seek to the presenter's
                // current second.
                val controlled = player.pause()
                val controlsShown = presenter.isControlsActive()
                if (!controlled && controlsShown) {
                    seekTo(presenter.getCurrentSeconds())
                }
            }
        }
    }

    override fun onScreenStop(context: Context) {
        // empty
    }

    open override fun release() {
        profileStore.markVodHintsShown()
    }

    /**
     * An error anywhere in getVideoUrl reaches onError, which hides the loader and shows the
     * failure view. url stays unset, so the next start tries the load again.
     */
    override fun loadUrl() {
        presenter.subscribe(getVideoUrl(), LambdaSingleObserver(
            onSuccess = {
                url = it
                getPresenter().playWithSettings()
            },
            onError = {
                view.hideLoading()
                view.showFailure()
            }
        ))
    }

    override fun onProgress(seconds: Long) {
        // empty
    }

    override fun getPlayUrl(): String = if (hasUrl) "url://$url" else ""

    override fun isLiveStream(): Boolean {
        return live
    }

    abstract override fun getItem(): PlayerItem

    override fun playItem() {
        presenter.load(getItem())
    }

    override fun pause() {
        super.pause()
        presenter.pausePlayback()
    }

    open override fun resumeOrReload() {
        presenter.getPlayer()?.let { player ->
            if (!isNetworkAvailable(App.instance!!) && !player.isPlayingOrPause || player.isPlaying()) {
                return
            }
            val controlled = player.pause()
            val controlsShown = presenter.isControlsActive()
            if (!controlled && controlsShown) {
                seekTo(presenter.getCurrentSeconds())
            }
        }
    }

    override fun showHintsIfNeeded() {
        if (!profileStore.isVodHintsShown()) {
            val settings: PlayerUiState = getControlsSettings()
            view.showHints(settings)
        }
    }
}
