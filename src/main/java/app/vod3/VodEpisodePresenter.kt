/*
 * Plays one episode of a series. getVideoUrl loads the item for its title, then loads its season,
 * then picks the episode whose id matches and emits that episode's play URL. The season and
 * episode it finds are kept in fields for later season info and restoreState calls. The navigation
 * and hint checks are fixed to false, so the controls hide the switcher, next and previous, and
 * the end of a video closes the screen.
 */
package app.vod3

import android.content.pm.PackageManager
import android.os.Build
import android.view.View.GONE
import android.view.View.VISIBLE
import app.core.getVodRepository
import app.core.getResourceProvider
import app.liveplayer.PlayerItem
import app.liveplayer.PlayerPresenter
import app.liveplayer.PlayerUiState
import app.liveplayer.ChannelSwitcherSettings
import app.vod.model.Season
import app.vod.model.VodEpisode
import app.vod.model.VodItem
import app.vod.repository.VodDataSource
import com.galbero.natbase.App
import com.galbero.natbase.data.ResourceProvider
import com.galbero.natbase.ui.view.LiveCommonHintView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ru.nat.penza11.R

class VodEpisodePresenter(
    presenter: PlayerPresenter,
    private val item: PlayerItem
) : BasePlayerPresenter(presenter, item) {

    private val view = presenter.view
    private val repository: VodDataSource = getVodRepository()
    private val dataSource: ResourceProvider = getResourceProvider()
    private var currentInfo: VodItem? = null
    private var season: Season? = null
    private var episode: VodEpisode? = null

    private val hintMode = LiveCommonHintView.RecommendedType.SERIAL

    override fun getItem(): PlayerItem {
        return item
    }

    private fun hasPrevious() = false

    private fun hasNext() = false

    private fun hasHint() = false

    /**
     * The steps switch between the main thread, for view updates and field writes, and the io
     * scheduler, for repository calls. A null seasonNumber, or no episode with a matching id, ends
     * the Single with an error, which loadUrl turns into the failure view.
     */
    override fun getVideoUrl(): Single<String> {
        return repository.loadVodItem(vodInfo.slug)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { info ->
                currentInfo = info
                view.showTitle(info.title ?: "")
                view.setSubtitle("")
            }
            .observeOn(Schedulers.io())
            .flatMap {
                repository.getSeason(vodInfo.slug, vodInfo.seasonNumber!!)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .map<VodEpisode> { season ->
                this.season = season
                season.episodes.first { it.id == vodInfo.episodeId }
            }
            .doOnSuccess { episode ->
                this.episode = episode
            }
            .observeOn(Schedulers.io())
            .map(VodEpisode::playUrl)
    }

    override fun getControlsSettings(): PlayerUiState {
        val state = PlayerUiState()
        state.setLoading(true)
        state.setType(LiveCommonHintView.RecommendedType.SERIAL)
        state.setSwitcherSettings(ChannelSwitcherSettings().apply {
            setToolbarVisibility(VISIBLE)
            // hasPrevious drives the switcher's visibility and hasNext drives the EPG's, so both
            // are GONE while those return false.
            setVisibility(if (hasPrevious()) VISIBLE else GONE)
            setEpgVisibility(if (hasNext()) VISIBLE else GONE)
        })
        state.setFullscreenControls(false)
        state.setFavoritesEnabled(false)
        state.setHintsAvailable(true)
        state.setVisible(false)
        // Picture-in-picture needs API 26 or later, the device feature and the pip_enabled
        // resource flag, and any one missing turns it off.
        val supportPip = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                App.instance!!.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) &&
                dataSource.getBoolean(R.bool.pip_enabled)
        state.setPipCapable(supportPip)
        // Next follows hasNext and previous follows hasPrevious, so both stay off while those
        // return false.
        state.setNextAvailable(hasNext())
        state.setPreviousAvailable(hasPrevious())
        return state
    }

    override fun refreshControls() {
        view.applyUiState(getControlsSettings())
    }

    override fun onVideoEnd() {
        // With no hint or no season there is nothing to restore, so the screen closes.
        if (!hasHint() || vodInfo.episodeId == null) {
            view.close()
            return
        }
        if (hasPrevious()) {
            getPresenter().restoreState(vodInfo, episode!!)
        } else {
            view.close()
        }
    }

    override fun onPlaybackStalled() {
        if (hasHint()) {
            view.hideTitle()
            // season is set only inside getVideoUrl, so this needs the URL load to have reached
            // the season step.
            view.showSeasonInfo(season!!)
        }
    }

    override fun playNext() {
        if (hasNext()) {
            // episode comes from the last successful getVideoUrl, and next and previous both
            // restore the presenter with that same episode.
            getPresenter().restoreState(vodInfo, episode!!)
        }
    }

    override fun playPrevious() {
        if (hasPrevious()) {
            getPresenter().restoreState(vodInfo, episode!!)
        }
    }
}
