/*
 * Holds one news item both as a record that Gson parses from the server and as a Room row in the
 * "news" table, keyed by the server's Id.
 */
package com.galbero.natbase.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.util.Date

@Entity(tableName = "news")
data class News(
    @PrimaryKey
    @SerializedName("Id")
    var id: String,
    @SerializedName("Active")
    var active: Boolean,
    @SerializedName("Name")
    var name: String,
    @SerializedName("Announce")
    var announce: String?,
    @SerializedName("Description")
    var description: String?,
    @SerializedName("ImageLink")
    var imageLink: String?,
    @SerializedName("VideoLink")
    var videoLink: String?,
    @SerializedName("Date")
    var timestamp: Long,
) {
    /**
     * Built anew on each read; Date treats timestamp as milliseconds since the epoch, so the
     * stored Long must not be in seconds.
     */
    val date get() = Date(timestamp)
}
