/*
 * Binds one PagerItem as a channel tile: it loads the block's play icon and the channel screenshot
 * with Glide, and sends taps on the tile to selectListener. The poster is sized once at
 * construction. A placeholder PagerItem with no channel loads no images and sets no listener.
 */
package app.epg.ui

import android.view.View
import android.widget.ImageView
import com.galbero.natbase.data.entity.Block
import com.galbero.natbase.data.entity.Channel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import ru.nat.penza11.R

class ChannelPosterHolder(view: View,
                          livePosterSize: Pair<Int, Int>,
                          private val block: Block,
                          private val selectListener: (channel: Channel) -> Unit)
    : ItemHolder(view) {

    private val posterView: ImageView = view.findViewById(R.id.channel_poster)
    private val playIcon: ImageView = view.findViewById(R.id.play_icon)

    init {
        // Size is given as (width, height)
        val lp = posterView.layoutParams
        // The size is applied only here, so every later bind reuses the same dimensions.
        lp.width = livePosterSize.first
        lp.height = livePosterSize.second
    }

    override fun bindItem(item: Any?) {
        bind(item as PagerItem)
    }

    fun bind(holder: PagerItem) {
        val channel = holder.item?.channel
        val epgList = holder.item?.epgList
        loadPoster(channel)

        if (channel != null) {
            // The listener captures this bind's channel, so a recycled holder reports the channel
            // it now shows.
            itemView.setOnClickListener {
                onItemClicked(channel, it)
            }
        }
    }

    private fun loadPoster(channel: Channel?) {
        if (channel == null) return
        val playImage = block.playImage
        if (!playImage.isNullOrBlank()) {
            val context = playIcon.context
            // Cleared first so a recycled holder does not show the previous icon while Glide loads
            // the new one.
            playIcon.setImageDrawable(null)
            Glide.with(context)
                .load(playImage)
                .apply(RequestOptions().transform(CenterInside()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(playIcon)
        }

        val poster = channel.screenshotUrl
        if (poster != null) {
            loadImage(poster)
        }
    }

    private fun loadImage(url: String) {
        val context = posterView.context
        Glide.with(context)
            .load(url)
            .apply(RequestOptions().transform(CenterCrop()))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(posterView)
    }

    private fun onItemClicked(channel: Channel, view: View) {
        selectListener.invoke(channel)
    }
}
