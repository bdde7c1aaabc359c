/*
 * Rendering callbacks the episode presenter uses to drive the episode card screen.
 */
package app.episode

import app.vod.model.VodEpisode

interface EpisodeCardView {

    fun showContent()

    fun showLoading()

    fun hideLoading()

    fun showError()

    fun showEpisode(episode: VodEpisode, hasPrevious: Boolean, hasNext: Boolean)
}
