/*
 * Models one channel as a Gson-parsed record that Room also stores as a row of the channel table,
 * so a parsed object can be saved without conversion.
 */
package com.galbero.natbase.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * Each property maps a capitalized JSON key. Properties with ColumnInfo get snake_case column
 * names, and the rest use their own names. The id is the primary key, so channels sharing an id
 * map to one row.
 */
@Entity(tableName = "channel")
data class Channel(
    @PrimaryKey
    @SerializedName("Id")
    val id: String,
    @SerializedName("Number")
    val number: Int,
    @SerializedName("Title")
    val title: String,
    @SerializedName("LiveUrl")
    @ColumnInfo(name = "live_url")
    val liveUrl: String,
    @SerializedName("ScreenshotUrl")
    @ColumnInfo(name = "screenshot_url")
    val screenshotUrl: String?,
    @SerializedName("Providers")
    val providers: List<String>,
    @SerializedName("ImageUrl")
    @ColumnInfo(name = "image_url")
    val imageUrl: String,
    @SerializedName("ExtendId")
    @ColumnInfo(name = "extend_url")
    val extendId: String?,
    @SerializedName("NdvrUrl")
    @ColumnInfo(name = "ndvr_url")
    val ndvrUrl: String?,
    @SerializedName("NdvrDepth")
    @ColumnInfo(name = "ndvr_depth")
    val ndvrDepth: String?,
    @SerializedName("WideScreen")
    @ColumnInfo(name = "wide_screen")
    val wideScreen: Boolean
)
