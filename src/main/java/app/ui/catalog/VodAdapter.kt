/*
 * Shows catalog cards as a list of posters, each sized to fill one column. A row's size comes from
 * computeItemSize when its holder is created, and the holder applies it to the poster's layout
 * params once in init. Items are VodCardItem wrappers: an empty wrapper draws a placeholder with
 * no click, and a filled one loads the poster with Glide and reports the item to selectedListener.
 */
package app.ui.catalog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.base.isTablet
import com.galbero.nat.obretro.data.entity.ObretroVodListItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import ru.nat.penza11.R
import app.epg.ui.BaseListAdapter
import app.epg.ui.ItemHolder
import app.epg.ui.inflate
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class VodAdapter(items: List<Any>? = null, val selectedListener: (ObretroVodListItem) -> Unit = {}) :
    BaseListAdapter(items) {

    private var cachedSize: Pair<Int, Int>? = null

    // Poster width from the usable screen width split into columns, height in a 3:4 ratio
    private fun computeItemSize(context: Context): Pair<Int, Int> {
        val size = cachedSize
        if (size == null) {
            val columns = context.resources.getInteger(R.integer.vod_column_count)
            val screenWidth = context.resources.displayMetrics.widthPixels
            // On a tablet only 70% of the screen width is used for the columns.
            val usableWidth = (screenWidth * if (context.isTablet()) 0.7 else 1.0).toInt()
            val itemSpacing =
                context.resources.getDimensionPixelSize(R.dimen.padding_common_small) * (columns - 1)
            val padding = context.resources.getDimensionPixelSize(R.dimen.padding_common)
            // Example: screen 1080, 3 columns, small padding 8, padding 16 gives spacing 16 and
            // width (1080 - 32 - 16) / 3 = 344.
            val width = (usableWidth - 2 * padding - itemSpacing) / columns
            // Dividing first truncates: width 344 gives 114 * 4 = 456, not 458.
            val height = (width / 3) * 4
            return Pair(width, height)
        }
        return size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return VodItemHolder(
            inflate(parent, R.layout.adapter_vod_item),
            computeItemSize(parent.context)
        )
    }

    private inner class VodItemHolder(view: View, size: Pair<Int, Int>) : ItemHolder(view) {
        private val poster = view.findViewById<ImageView>(R.id.vod_item_poster)

        init {
            // The poster's parent must give MarginLayoutParams or this cast throws; the size is
            // applied once, so a holder keeps the size it got at creation.
            with(poster.layoutParams as ViewGroup.MarginLayoutParams) {
                width = size.first
                height = size.second
            }
        }

        override fun bindItem(item: Any?) {
            // Items must be VodCardItem; anything else throws ClassCastException.
            bindItem(item as VodCardItem)
        }

        fun bindItem(item: VodCardItem) {
            // A placeholder card shows a fixed drawable and keeps no earlier image load or click.
            if(item.item == null) {
                Glide.with(poster).clear(poster)
                poster.setImageResource(R.drawable.centered_time)
                itemView.setOnClickListener(null)
            } else {
                Glide.with(poster)
                    .load(item.item.listPoster)
                    .apply(RequestOptions().transform(CenterCrop()))
                    .placeholder(R.drawable.centered_time)
                    .error(R.drawable.centered_sad_smile)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(poster)
                itemView.setOnClickListener {
                    selectedListener(item.item)
                }
            }
        }
    }
}
