/*
 * Holds one season of a video item as parsed from JSON, with helpers that find episodes by their
 * order value rather than by list position.
 */
package com.galbero.nat.obretro.data.entity

import com.google.gson.annotations.SerializedName

data class ObretroVodSeason(val id:String, val title:String?, val order:Int, val total:Int,
                           @SerializedName("episode_list") val episodes:List<ObretroEpisode>?
) {
    fun getEpisode(number:Int):ObretroEpisode? =
        episodes?.find { it.order == number }

    fun getFirstEpisode():ObretroEpisode? =
        episodes?.minByOrNull { it.order }

    fun getLastEpisode():ObretroEpisode? =
        episodes?.maxByOrNull { it.order }

    /**
     * Picks the smallest order strictly above the current one, so gaps are skipped: with orders 1,
     * 2, 5, getNextEpisode(2) returns 5, and null when none is higher.
     */
    fun getNextEpisode(currentNumber:Int):ObretroEpisode? =
        episodes?.filter { it.order > currentNumber}?.minByOrNull { it.order }

    fun getPreviousEpisode(currentNumber:Int):ObretroEpisode? =
        episodes?.filter { it.order < currentNumber }?.maxByOrNull { it.order }

    fun isEmpty() :Boolean = episodes?.isEmpty() ?: true

}
