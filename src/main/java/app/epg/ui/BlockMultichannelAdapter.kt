/*
 * Builds channel poster pages for one block from a list of pager items, with every poster sized
 * from the screen width. onCreateViewHolder gives each ChannelPosterHolder that size, the block
 * and the select callback. The title and image URL lookups return an empty string when the
 * position has no item or no channel.
 */
package app.epg.ui

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import com.galbero.natbase.data.entity.Block
import com.galbero.natbase.data.entity.Channel
import ru.nat.penza11.R

class BlockMultichannelAdapter(
    private val block: Block,
    private val selectListener: (item: Channel) -> Unit
) : BaseListAdapter() {
    private var cachedSize: Pair<Int, Int>? = null

    /**
     * This is also true when the list is null, because a null result from all() is not false.
     */
    val hasOnlyPlaceholders get() = getItems()?.all { (it as PagerItem).isEmpty } != false
    fun getChannelImageUrl(position: Int): String = (getItem(position) as PagerItem?)?.item?.channel?.imageUrl ?: ""

    private fun computeItemSize(context: Context): Pair<Int, Int> = cachedSize
        ?: run {
            val d = TypedValue()
            context.resources.getValue(R.dimen.live_block_size_coef, d, true)
            // The width is the screen width minus the small padding on both sides, scaled by the
            // float coefficient. Example: 1080 px width, 8 px padding and a 0.5 coefficient give
            // (1080 - 16) * 0.5 = 532, and the height is 532 / 160 * 77 = 256.
            val size = ((context.resources.displayMetrics.widthPixels - context.resources.getDimensionPixelSize(R.dimen.padding_common_small) * 2) * d.float).toInt()
            // Height follows the 160:77 proportion of the width
            Pair(size, (size.toDouble() / 160.0 * 77).toInt())
        }

    fun getChannelTitle(position: Int): String = (getItem(position) as PagerItem?)?.item?.channel?.title ?: ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ChannelPosterHolder(
            inflate(parent, R.layout.adapter_block_multichannel_page),
            computeItemSize(parent.context),
            block,
            selectListener
        )
}
