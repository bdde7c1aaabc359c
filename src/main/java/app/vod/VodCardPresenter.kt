package app.vod

import app.base.CommandPresenter
import com.galbero.nat.obretro.data.entity.ObretroEpisode
import com.galbero.nat.obretro.data.entity.ObretroVodSeason

interface VodCardPresenter : CommandPresenter {
    fun seeFilm()

    fun seeTrailer()

    fun selectEpisode(season: ObretroVodSeason, episode: ObretroEpisode)
}
