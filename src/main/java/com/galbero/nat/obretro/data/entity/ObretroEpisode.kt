/*
 * Episode parsed by Gson, where the JSON images object fills image; listPoster passes on its
 * 800x450 variant, which may be null.
 */
package com.galbero.nat.obretro.data.entity

import com.google.gson.annotations.SerializedName

data class ObretroEpisode(
        val id: String,

        val title: String?,

        val order: Int,

        @SerializedName("images")
        val image: ObretroVodImage

) {

    val listPoster: String?
        get() = image.img800x450

}
