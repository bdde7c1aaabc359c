/*
 * Maps each home-screen block to a layout by its type string, then builds the view holder for that
 * layout. getItemViewType returns layout resource ids themselves as view types, so
 * onCreateViewHolder inflates the type directly and picks the holder from the same id. The two
 * when expressions must stay in step: a block type or layout missing from either one throws
 * IllegalArgumentException.
 */
package app.home.blocks

import android.view.ViewGroup

import app.blocks.BlockFragment
import app.blocks.BlockHolder
import app.epg.ui.BaseListAdapter
import app.epg.ui.inflate

import ru.nat.penza11.R

/**
 * items is kept here as well as passed to BaseListAdapter so view types can be read by position.
 * It must be non-null whenever getItemViewType runs, because it is dereferenced with !!.
 */
class BlockAdapter(private var fragment: BlockFragment, private var items: List<BlockHolder>?) : BaseListAdapter(items) {

    override fun getItemViewType(position: Int): Int {
        val item = items!![position]
        // Button-like types share one holder but get the image layout only when the block has an
        // image. For example, a link block with hasImage true uses
        // adapter_block_single_button_image.
        return when (item.block.type) {
            "adv", "banner_link" -> R.layout.adapter_block_single_image
            "banner" -> R.layout.adapter_block_title
            "vod" -> R.layout.adapter_block_vod
            "content_obretro_v1" -> R.layout.adapter_block_obretro

            "profile" -> R.layout.adapter_block_profile

            "epg_button", "call", "survey", "email", "link" ->
                if (item.block.hasImage) R.layout.adapter_block_single_button_image else R.layout.adapter_block_single_button

            "short_epg" -> R.layout.adapter_block_epg
            "short_news_list" -> R.layout.adapter_block_news
            "multiple_channels_tv" -> R.layout.adapter_block_multichannel
            "content_live" -> R.layout.adapter_block_channel

            "whatsapp" -> R.layout.adapter_block_whatsapp
            else -> throw IllegalArgumentException("Invalid viewType")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockViewHolder {
        val view = parent.inflate(viewType)
        return when (viewType) {
            R.layout.adapter_block_single_image -> PosterHolder(fragment, view)
            R.layout.adapter_block_vod -> HorizontalListHolder(fragment, view)

            R.layout.adapter_block_profile -> ProfileBlockHolder(fragment, view)

            R.layout.adapter_block_single_button,
            R.layout.adapter_block_single_button_image -> ButtonBlockHolder(fragment, view)

            R.layout.adapter_block_epg -> EpgViewHolder(fragment, view)
            R.layout.adapter_block_news -> NewsBlockHolder(fragment, view)
            R.layout.adapter_block_multichannel -> ChannelBlockHolder(fragment, view)
            R.layout.adapter_block_channel -> ChannelViewHolder(fragment, view)

            R.layout.adapter_block_whatsapp -> WhatsappViewHolder(fragment, view)

            // The banner layout is bound by BannerBlockHolder and the obretro layout by
            // ObretroBlockHolder.
            R.layout.adapter_block_title -> BannerBlockHolder(fragment, view)
            R.layout.adapter_block_obretro -> ObretroBlockHolder(fragment, view)
            else -> throw IllegalArgumentException("Invalid viewType")
        }
    }
}
