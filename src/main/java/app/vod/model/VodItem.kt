package app.vod.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An item of the "vod" catalogue: image is the 16:9 picture of the big card, poster the 3:4
 * picture of the home row.
 */
@Entity(tableName = "vod_item")
data class VodItem(
    @PrimaryKey
    val id: String,
    val title: String?,
    val image: String?,
    val poster: String?
) {
    /**
     * The id the episode list of this item is opened with.
     */
    fun getEpisodeSource(): String = id
}
