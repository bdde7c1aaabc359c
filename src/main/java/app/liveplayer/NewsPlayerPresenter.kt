/*
 * Drives playback of a single news video on behalf of the shared PlayerPresenter. onLoad requests
 * the news by id, and on success stores it, fills in the title and asks the presenter to play; on
 * failure it hides loading and shows the failure view. getUrl builds the stream address from the
 * stored news, so it only works after that request has succeeded. Pause and resume go through the
 * presenter's player and skip silently while no player exists. The UI state turns off channel
 * switching, fullscreen controls, favorites and picture-in-picture.
 */
package app.liveplayer

import android.content.Context
import android.view.View
import app.core.getDataStore
import app.core.isNetworkAvailable
import app.rx.LambdaSingleObserver
import com.galbero.natbase.data.ContentApi
import com.galbero.natbase.data.entity.News
import com.galbero.natbase.data.entity.NewsInfo
import com.galbero.natbase.player.LivePlayer
import com.galbero.natbase.ui.view.LiveCommonHintView.RecommendedType

class NewsPlayerPresenter(
    private val presenter: PlayerPresenter,
    private val item: PlayerItem
) : BasePlayerPresenter(presenter) {
    private val mediaRepository: ContentApi = getDataStore()
    private val view: PlayerView = presenter.view
    /**
     * The item's info must be a NewsInfo; any other payload makes construction fail with a
     * ClassCastException.
     */
    private val newsId: String = (item.info as NewsInfo).newsId

    /**
     * Stays null until the request made in onLoad succeeds, and getUrl reads the video link from
     * it.
     */
    private var news: News? = null
        private set

    private var live: Boolean = false

    private val tag: String = ""

    private val description: String = ""

    override fun getItem(): PlayerItem = item

    /**
     * The news is stored before playWithSettings is called, so a getUrl call made from there can
     * already resolve the link.
     */
    private fun onNewsReceived(news: News) {
        this.news = news
        view.showTitle(news.name)
        view.setSubtitle("")
        presenter.playWithSettings()
    }

    override fun onStop(context: Context) {
    }

    override fun isLive(): Boolean {
        return live
    }

    override fun onFinish() {
        super.onFinish()
        view.close()
    }

    override fun prepare() {
    }

    override fun onStart() {
        super.onStart()
        presenter.resumePlayback()
    }

    /**
     * Hands the original item back to the presenter for a fresh load.
     */
    override fun retry() {
        presenter.load(this.item)
    }

    override fun destroy() {
    }

    override fun pause() {
        super.pause()
        presenter.pausePlayback()
    }

    override fun pausePlayback() {
        // Does nothing when the presenter has no player; pause is only requested while the player
        // reports it is playing.
        val player: LivePlayer = presenter.player ?: return
        if (player.isPlaying()) {
            player.pause()
        }
    }

    override fun resumePlayback() {
        val player: LivePlayer = presenter.player ?: return
        // Applies only while paused. pause() is still called as part of the check, and the seek
        // fires only if it returns false and controls are active.
        if (player.isPause() && !player.pause() && presenter.isControlsActive) {
            seek(presenter.getCurrentSeconds())
        }
    }

    /**
     * The news id comes from the item given at construction, and errors end in the failure view
     * after the loading indicator is hidden.
     */
    override fun onLoad() {
        presenter.subscribe(
            this.mediaRepository.getNewsById(this.newsId),
            LambdaSingleObserver({ onNewsReceived(it) }, { throwable ->
                view.hideLoading()
                view.showFailure()
            })
        )
    }

    override fun onResume() {
        val player: LivePlayer = presenter.player ?: return
        // Same seek rule as resumePlayback, but it also applies when the network is unavailable.
        if (!player.isPlaying() && (!isNetworkAvailable() || player.isPlayingOrPause()) && !player.pause() && presenter.isControlsActive) {
            seek(presenter.getCurrentSeconds())
        }
    }

    override fun getUrl(): String {
        val link: String? = if (this.news != null) this.news!!.videoLink else null
        if (link != null) {
            return "url://$link"
        } else {
            throw IllegalStateException("news is null")
        }
    }

    override fun onProgress(position: Long) {
    }

    /**
     * Builds a fresh state on each call: loading, no recommendation type, hidden switcher, no
     * fullscreen controls, favorites or picture-in-picture, but with hints available.
     */
    override fun getUiState(): PlayerUiState {
        val state = PlayerUiState()
        state.setLoading(true)
        state.setType(RecommendedType.NONE)
        val switcherSettings = ChannelSwitcherSettings()
        // Hides the channel switcher for news.
        switcherSettings.setVisibility(View.GONE)
        state.setSwitcherSettings(switcherSettings)
        state.setFullscreenControls(false)
        state.setFavoritesEnabled(false)
        state.setHintsAvailable(true)
        state.setPipCapable(false)
        return state
    }

    override fun refresh() {
        super.refresh()
        // Applied after the base refresh, so the news-specific state is the last one the view
        // receives.
        view.applyUiState(getUiState())
    }
}
