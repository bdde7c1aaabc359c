/*
 * Models a video-on-demand entry parsed by Gson, with SerializedName mapping the JSON keys onto
 * the properties, and adds derived values and season and episode navigation. Seasons are located
 * by their order field rather than by their list position. The two find methods first ask the
 * current season for an adjacent episode, then move to the neighbouring season by order.
 */
package com.galbero.nat.obretro.data.entity

import com.google.gson.annotations.SerializedName

data class ObretroVodItem(
    val id: String,
    val title: String,
    val image: ObretroVodImage,
    val country: String?,
    val countries: List<String>,
    val year: String?,
    val categories: List<String>,
    @SerializedName("age_limit")
    val ageLimit: Int?,
    @SerializedName("rating_imdb")
    val imdbRating: String?,
    @SerializedName("rating_kinopoisk")
    val kinopoiskRating: String?,
    @SerializedName("duration")
    val durationInSeconds: Long?,
    val description: String,
    @SerializedName("trailer_id")
    val trailerId: String?,
    val genres: List<String>,
    @SerializedName("season_list")
    val seasons: List<ObretroVodSeason>?
) {

    val listPoster: String?
        get() = image.big

    /**
     * Integer division truncates, so 5399 seconds gives 89 minutes; null stays null.
     */
    val durationInMinutes: Long?
        get() = durationInSeconds?.let { it / 60 }

    val hasTrailer: Boolean
        get() = !trailerId.isNullOrBlank()

    /**
     * Depends only on having a non-empty season list; the TYPE constants below play no part.
     */
    fun isSerial() = hasSeasons

    val hasSeasons: Boolean
        get() = !seasons.isNullOrEmpty()

    /**
     * Picks the lowest order, not the first list element; null when seasons is null or empty.
     */
    val firstSeason: ObretroVodSeason?
        get() = seasons?.minByOrNull { it.order }

    fun getSeason(number: Int) = seasons?.firstOrNull { it.order == number }

    /**
     * Takes the nearest higher order, so gaps are allowed: with orders 1, 3 and 4, current 1
     * yields season 3.
     */
    fun getNextSeason(currentNumber: Int) = seasons?.filter { it.order > currentNumber }?.minByOrNull { it.order }

    fun getPreviousSeason(currentNumber: Int) = seasons?.filter { it.order < currentNumber }?.maxByOrNull { it.order }

    fun findNextEpisodeWithSeason(currentSeason: ObretroVodSeason, currentEpisode: ObretroEpisode): Pair<ObretroVodSeason, ObretroEpisode>? {
        if (!isSerial()) {
            return null
        }
        currentSeason.getNextEpisode(currentEpisode.order)?.let {
            return Pair(currentSeason, it)
        }

        // Only the next season is tried; if it has no first episode, null is returned without
        // looking at later seasons.
        getNextSeason(currentSeason.order)?.let { season ->
            season.getFirstEpisode()?.let { episode ->
                return Pair(season, episode)
            }
        }
        return null
    }

    /**
     * Mirrors the forward search, stepping into the previous season's last episode; null for films
     * or before the first episode.
     */
    fun findPreviousEpisodeWithSeason(currentSeason: ObretroVodSeason, currentEpisode: ObretroEpisode): Pair<ObretroVodSeason, ObretroEpisode>? {
        if (!isSerial()) {
            return null
        }
        currentSeason.getPreviousEpisode(currentEpisode.order)?.let {
            return Pair(currentSeason, it)
        }

        getPreviousSeason(currentSeason.order)?.let { season ->
            season.getLastEpisode()?.let { episode ->
                return Pair(season, episode)
            }
        }
        return null
    }

    companion object {
        const val TYPE_FILM = "FILM"
        const val TYPE_SERIAL = "SERIAL"
    }
}
