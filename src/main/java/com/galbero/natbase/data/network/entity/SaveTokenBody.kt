/*
 * Request body pairing a member token, sent as UserId, with a push token.
 */
package com.galbero.natbase.data.network.entity

import com.google.gson.annotations.SerializedName

data class SaveTokenBody(
        @SerializedName("UserId")
        val memberToken: String?,

        @SerializedName("Token")
        val pushToken: String?
)
