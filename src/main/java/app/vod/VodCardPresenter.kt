/*
 * Lists the card screen actions: watching, the preview, and picking an episode of a season. By
 * default, seeFilm and seeTrailer forward to watching and to the preview.
 */
package app.vod

import app.base.CommandPresenter
import com.galbero.nat.obretro.data.entity.ObretroEpisode
import com.galbero.nat.obretro.data.entity.ObretroVodSeason

interface VodCardPresenter : CommandPresenter {
    fun onWatchClick()

    fun onPreviewClick()

    fun selectEpisode(season: ObretroVodSeason, episode: ObretroEpisode)

    fun seeFilm() = onWatchClick()

    fun seeTrailer() = onPreviewClick()
}
