/*
 * Image strings parsed by Gson; either may be null, and image_800x450 fills img800x450.
 */
package com.galbero.nat.obretro.data.entity

import com.google.gson.annotations.SerializedName

data class ObretroVodImage(

        val big: String?,

        @SerializedName("image_800x450")
        val img800x450: String?

)
