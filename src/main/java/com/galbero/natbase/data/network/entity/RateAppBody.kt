/*
 * Request body sending an app rating as an integer under Rate.
 */
package com.galbero.natbase.data.network.entity

import com.google.gson.annotations.SerializedName

data class RateAppBody(
        @SerializedName("Rate")
        val rate: Int
)
