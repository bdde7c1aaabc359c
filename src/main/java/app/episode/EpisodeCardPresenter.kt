/*
 * Loads an episode list for a vod, finds the requested episode and lets the user page through the
 * list. episodes caches the sorted list and currentIndex the position on screen. onResume loads
 * when nothing is cached, and onStart redraws the cached position.
 */
package app.episode

import app.base.DefaultCommandPresenter
import app.core.getVodRepository
import app.rx.LambdaSingleObserver
import app.vod.model.VodEpisode
import app.vod.repository.VodDataSource

class EpisodeCardPresenter(private val view: EpisodeCardView,
                           private val vodId: String?,
                           private val episodeId: String?) : DefaultCommandPresenter(), EpisodeCardPresenterContract {

    private var episodes: List<VodEpisode>? = null
    private val vodRepository: VodDataSource = getVodRepository()
    /**
     * Stays -1 until an episode is selected.
     */
    private var currentIndex: Int = -1

    override fun onStart() {
        super.onStart()

        // Redraws the cached episode when the view starts again, without reloading.
        if (hasEpisodes() && currentIndex >= 0)
            selectEpisode(currentIndex)
    }

    override fun onResume() {
        super.onResume()
        // A null or empty result counts as not loaded, so each resume tries again.
        if (!hasEpisodes())
            loadEpisodes()
    }

    private fun hasEpisodes() = !episodes.isNullOrEmpty()

    private fun loadEpisodes() {
        // Both ids are required; null or blank ones go straight to the error state.
        if (vodId == null || vodId.isBlank() || episodeId == null || episodeId.isBlank()) {
            view.showError()
            return
        }

        // showContent clears any earlier error before the loading state appears.
        view.showContent()
        view.showLoading()
        val seasonEpisodes = vodRepository.getSeason(vodId, 1)
                .map { it.episodes }
                .map { it.sortedBy(VodEpisode::number) }
        subscribeSingle(seasonEpisodes, LambdaSingleObserver(
                {
                    view.hideLoading()
                    episodes = it
                    it.forEachIndexed { index, episode -> if (episode.id == episodeId) {
                        selectEpisode(index)
                        // Leaves the success lambda, so the error below is shown only when no
                        // episode id matches.
                        return@LambdaSingleObserver
                    }}
                    view.showError()
                },
                {
                    view.hideLoading()
                    view.showError()
                }))
    }

    private fun selectEpisode(index: Int) {
        if (!hasEpisodes())
            return

        val episode = episodes!![index]
        currentIndex = index
        val hasPrevious = index > 0
        // Example: with 3 episodes, index 2 gives hasPrevious true and hasNext false.
        val hasNext = index < episodes!!.size - 1

        view.showEpisode(episode, hasPrevious, hasNext)
    }


    override fun nextEpisode() {
        if (!hasEpisodes())
            return

        val nextIndex = currentIndex + 1
        // At the end of the list the call is ignored.
        if (nextIndex < episodes!!.size)
            selectEpisode(nextIndex)
    }

    override fun previousEpisode() {
        if (!hasEpisodes())
            return

        val previousIndex = currentIndex - 1
        if (previousIndex >= 0)
            selectEpisode(previousIndex)
    }
}
