/*
 * Feeds an EpisodeListView from the VodDataSource. On resume it starts two independent Single
 * loads through subscribeSingle, one for the item title and one for the episode list.
 */
package app.episodes

import app.base.DefaultCommandPresenter
import app.core.getVodRepository
import app.rx.LambdaSingleObserver
import app.vod.model.VodEpisode
import app.vod.model.VodItem
import app.vod.repository.VodDataSource

/**
 * The episodes of a "vod" item, in their order; like the episode card, it reads the first season.
 */
class EpisodeListPresenter(
    private val view: EpisodeListView,
    private val vodId: String
) : DefaultCommandPresenter() {

    private val repository: VodDataSource = getVodRepository()
    private var episodes: List<VodEpisode>? = null

    override fun onResume() {
        super.onResume()
        // episodes is set only on success, so after an error the next resume tries again, and
        // after a success later resumes do not reload.
        if (episodes == null) {
            loadEpisodes()
        }
    }

    private fun loadEpisodes() {
        view.showLoading()
        subscribeSingle(repository.loadVodItem(vodId), LambdaSingleObserver<VodItem>({ view.showTitle(it.title) }))
        subscribeSingle(
            repository.getSeason(vodId, 1).map { season -> season.episodes.sortedBy(VodEpisode::number) },
            LambdaSingleObserver(
                {
                    episodes = it
                    view.hideLoading()
                    view.showEpisodes(it)
                },
                {
                    view.hideLoading()
                    view.showError()
                })
        )
    }
}
