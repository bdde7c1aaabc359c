/*
 * Shows video items as wide 16:9 cards, one per catalog column, and gives each new holder the
 * computed size and the click listener. Binding is done by VodBigCardViewHolder.
 */
package ui.adapter

import android.content.Context
import android.view.ViewGroup
import app.epg.ui.BaseItemHolder
import app.epg.ui.BaseListAdapter
import app.epg.ui.inflate
import model.VodItem
import ru.nat.penza11.R

class VodBigCardAdapter(private val clickListener: (VodItem) -> Unit) : BaseListAdapter() {

    private var cachedSize: Pair<Int, Int>? = null

    /**
     * Returns cachedSize when it is set, otherwise computes the size. Unlike the poster grid, the
     * gaps between columns use the full common padding and no tablet factor applies. Example: 2
     * columns, 1080 px and padding 32 give (1080 - 32 - 64) / 2 = 492 wide and 492 / 16 * 9 = 270
     * high.
     */
    private fun computeItemSize(context: Context): Pair<Int, Int> = cachedSize
            ?: run {
                val columnCount = context.resources.getInteger(R.integer.vod_catalog_column_count)
                val screenWidth = context.resources.displayMetrics.widthPixels
                val basePadding = context.resources.getDimensionPixelSize(R.dimen.padding_common)
                val totalPadding = context.resources.getDimensionPixelSize(R.dimen.padding_common) * (columnCount - 1)
                val width = (screenWidth - totalPadding - basePadding * 2) / columnCount
                val height = width / 16 * 9
                Pair(width, height)
            }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemHolder {
        val view = parent.inflate(R.layout.adapter_vod_big_card)
        return VodBigCardViewHolder(view, computeItemSize(parent.context), clickListener)
    }
}
