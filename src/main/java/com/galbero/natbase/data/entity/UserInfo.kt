/*
 * Gson-parsed user record; @JvmOverloads lets Java callers omit vip, which then defaults to false.
 */
package com.galbero.natbase.data.entity

import com.google.gson.annotations.SerializedName

data class UserInfo @JvmOverloads constructor(
    @SerializedName("Id")
    val id: String,
    @SerializedName("UserName")
    val userName: String,
    @SerializedName("VIP")
    val vip: Boolean = false
)
