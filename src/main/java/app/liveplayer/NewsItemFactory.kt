/*
 * Wraps a video link in a news-typed PlayerItem for the player.
 */
package app.liveplayer

import com.galbero.natbase.data.entity.NewsInfo

object NewsItemFactory {
    fun createNewsItem(videoLink: String): PlayerItem {
        return PlayerItem("video_link", NewsInfo(videoLink))
    }
}
