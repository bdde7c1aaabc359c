/*
 * Holds an access token whose expiry arrives in seconds, scaled by 1000 to milliseconds; the token
 * counts as valid only while that time is ahead of the system clock.
 */
package com.galbero.nat.obretro.data.entity

import com.google.gson.annotations.SerializedName

data class Tokens (
    @SerializedName("access_token") val accessToken:String,
    @SerializedName("access_token_expires_at") val accessTokenExpireInSeconds:Long
) {
    val accessTokenExpire:Long get() = accessTokenExpireInSeconds * 1000

    val accessTokenValid:Boolean get() = accessTokenExpire > System.currentTimeMillis()
}
