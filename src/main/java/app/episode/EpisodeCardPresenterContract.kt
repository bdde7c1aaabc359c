package app.episode

/**
 * Navigation actions the episode card sends to its presenter.
 */
interface EpisodeCardPresenterContract {

    fun previousEpisode()
    fun nextEpisode()
}
