/*
 * Shows video items as a grid of poster cards sized to fit the screen, and reports a tapped item
 * to the listener. Each new holder gets its width and height from computeItemSize and sets the
 * poster view to that size. Binding then either loads the poster through Glide or, when the
 * wrapper holds no item, resets the row.
 */
package ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.base.isTablet
import app.epg.ui.BaseItemHolder
import app.epg.ui.BaseListAdapter
import app.epg.ui.inflate
import app.home.blocks.ItemWrapper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import ru.nat.penza11.R

class VodAdapter(val selectedListener: (model.VodItem) -> Unit) : BaseListAdapter() {
    private var cachedSize: Pair<Int, Int>? = null

    private fun computeItemSize(context: Context): Pair<Int, Int> {
        // Returns cachedSize when it is set. Otherwise it splits the width left after padding into
        // equal columns and makes each poster 3:4. Example: 3 columns, a 1080 px screen, padding
        // 32 and small padding 16 give (1080 - 2*16 - 2*32) / 3 = 328 wide and 328 / 3 * 4 = 436
        // high.
        return cachedSize
                ?: run {
                    val columnCount = context.resources.getInteger(R.integer.vod_column_count)
                    val screenWidth = context.resources.displayMetrics.widthPixels
                    val fullPadding = context.resources.getDimensionPixelSize(R.dimen.padding_common)
                    val totalPadding = context.resources.getDimensionPixelSize(R.dimen.padding_common_small) * (columnCount - 1)
                    // On tablets only 70 percent of the screen width is used, so 1080 px becomes
                    // 756 and the example width becomes 220.
                    val availableWidth = (screenWidth* (if (context.isTablet()) 0.7 else 1.0)).toInt()
                    val width = (availableWidth - totalPadding - fullPadding * 2) / columnCount
                    // The division runs before the multiplication and truncates, so the height is
                    // always a multiple of 4.
                    val height = width / 3 * 4
                    Pair(width, height)
                }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemHolder {
        val view = parent.inflate(R.layout.adapter_vod_item)
        return VodViewHolder(view, computeItemSize(parent.context))
    }

    private inner class VodViewHolder(view: View, size: Pair<Int, Int>) : BaseItemHolder(view) {
        private val posterView: ImageView = view.findViewById(R.id.vod_item_poster)

        init {
            with(posterView.layoutParams as ViewGroup.MarginLayoutParams) {
                width = size.first
                height = size.second
            }
        }

        override fun bindItem(item: Any?) {
            // Casts the untyped item, so anything that is not an ItemWrapper throws
            // ClassCastException.
            bind(item as ItemWrapper)
        }

        fun bind(item: ItemWrapper) {
            val vodItem = item.item
            if (vodItem == null) {
                // A recycled row drops the item it showed: its image load, tag and click.
                Glide.with(posterView).clear(posterView)
                posterView.setImageResource(R.drawable.centered_time)
                itemView.tag = null
                itemView.setOnClickListener(null)
            } else {
                Glide.with(posterView)
                        .load(posterUrl(vodItem))
                        .apply(RequestOptions().transform(CenterCrop()))
                        .placeholder(R.drawable.centered_time)
                        .error(R.drawable.centered_sad_smile)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(posterView)
                // The tag carries the item id, for example vod_42 for id 42.
                itemView.tag = "vod_${vodItem.id}"
                itemView.setOnClickListener { selectedListener(vodItem) }
            }
        }
    }
}

/**
 * The 3:4 poster of the home row.
 */
fun posterUrl(vodItem: model.VodItem): String? = vodItem.poster
