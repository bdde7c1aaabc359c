/*
 * Gson-parsed registered device record; the creation time is kept as raw text, and userAgent reads
 * the "User-Agent" key.
 */
package com.galbero.natbase.data.entity

import com.google.gson.annotations.SerializedName

data class RegisteredDevice(
    @SerializedName("Id")
    val id: String,
    @SerializedName("Title")
    val title: String,
    @SerializedName("Created")
    val createdAtString: String,
    @SerializedName("User-Agent")
    val userAgent: String
)
