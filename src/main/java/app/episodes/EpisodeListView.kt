/*
 * What EpisodeListFragment shows for its presenter: loading, error, title and episodes.
 */
package app.episodes

import app.vod.model.VodEpisode

interface EpisodeListView {
    fun showLoading()

    fun hideLoading()

    fun showError()

    fun showTitle(title: String?)

    fun showEpisodes(episodes: List<VodEpisode>)
}
