/*
 * Builds intents that open LivePlayerActivity for a live channel, a VOD entry or a news video.
 * Each helper first creates the matching PlayerItem and then passes it to createIntent, which
 * attaches it as a Parcelable extra.
 */
package app.liveplayer

import android.content.Context
import android.content.Intent
import com.galbero.nat.obretro.data.entity.ObretroVodItemInfo
import com.galbero.natbase.ui.activity.player.LivePlayerActivity

object PlayerIntents {
    fun createLiveIntent(
        context: Context,
        channelId: String,
        provider: String,
        providers: List<String>
    ): Intent {
        return createIntent(
            context,
            LivePlayerActivity::class.java,
            PlayerItem.CREATOR.createChannelItem(channelId, provider, providers),
        )
    }

    fun createIntent(context: Context, clazz: Class<*>, item: PlayerItem): Intent {
        val intent = Intent(context, clazz)
        // The receiving side has to read the item back under the same "extra_item" key.
        intent.putExtra("extra_item", item)
        return intent
    }

    fun createVodIntent(
        context: Context, info: ObretroVodItemInfo
    ): Intent = createIntent(context, LivePlayerActivity::class.java, PlayerItem.CREATOR.createVodItem(info))

    fun createNewsIntent(context: Context, videoLink: String): Intent {
        return createIntent(context, LivePlayerActivity::class.java, NewsItemFactory.createNewsItem(videoLink))
    }
}
