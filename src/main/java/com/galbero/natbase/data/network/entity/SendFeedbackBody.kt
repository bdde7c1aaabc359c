/*
 * Request body for feedback with a title and description under capitalized keys.
 */
package com.galbero.natbase.data.network.entity

import com.google.gson.annotations.SerializedName

data class SendFeedbackBody(
        @SerializedName("Title")
        val title: String,

        @SerializedName("Description")
        val description: String
)
