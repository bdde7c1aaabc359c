/*
 * Paging actions the episode card view sends to its presenter.
 */
package app.episode

import app.base.CommandPresenter

interface EpisodeCardPresenterContract : CommandPresenter {

    fun previousEpisode()
    fun nextEpisode()
}
