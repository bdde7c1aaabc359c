/*
 * Defines the Room row for one episode in table vod_episode, keyed by id. It points to its item
 * and season through plain fields, with no foreign key declared.
 */
package app.vod.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * date has no backing field, so Room stores publishedAt and no separate date column.
 */
@Entity(tableName = "vod_episode")
data class VodEpisode(
    @PrimaryKey
    val id: String,
    /**
     * The item and the season the episode belongs to.
     */
    val vodId: String,
    val seasonNumber: Int,
    val title: String,
    /**
     * Position in the season; episodes are shown sorted by it.
     */
    val number: Int,
    val description: String?,
    val posterUrl: String?,
    val publishedAt: Date,
    val playUrl: String
) {
    /**
     * The publication date under the name the episode list reads.
     */
    val date: Date
        get() = publishedAt
}
