/*
 * Shows a block as a title above a horizontal row of VOD cards. The row's layout manager and
 * spacing are set once per holder. Each bind builds a new VodAdapter, either from the block's
 * payload or from three empty placeholder cards, and sends card taps to
 * BlockFragment.openObretroVodCard.
 */
package app.home.blocks

import android.view.View
import android.widget.TextView

import androidx.media.R
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.blocks.BlockFragment
import app.blocks.BlockHolder
import app.ui.catalog.VodAdapter
import app.ui.catalog.VodCardItem

import decoration.SpacingItemDecoration

import com.galbero.nat.obretro.data.entity.ObretroVodListItem

class ObretroBlockHolder(fragment: BlockFragment, view: View) : BlockViewHolder(fragment, view) {
    private val title = view.findViewById<TextView>(R.id.title)
    private val vodList = view.findViewById<RecyclerView>(ru.nat.penza11.R.id.list_news)

    /**
     * Set in init rather than in bind, because every addItemDecoration call adds another
     * decoration and each bind would widen the gaps again.
     */
    init {
        // Horizontal row with small common padding between cards.
        vodList.layoutManager = LinearLayoutManager(vodList.context, LinearLayoutManager.HORIZONTAL, false)
        vodList.addItemDecoration(SpacingItemDecoration(vodList.context.resources.getDimensionPixelSize(ru.nat.penza11.R.dimen.padding_common_small), true))
    }

    /**
     * Any item passed here is cast to BlockHolder, so a value of another type throws
     * ClassCastException.
     */
    override fun bindItem(item: Any?) {
        return bindBlock(item as BlockHolder)
    }

    override fun bindBlock(item: BlockHolder) {
        super.bindBlock(item)

        title.text = item.block.title

        // The payload must be a list of ObretroVodListItem. Until it arrives, three empty cards act
        // as placeholders.
        val list = if (item.hasPayload()) {
            // The cast checks only that the payload is a List; the element type is not checked at
            // this point.
            val vods = item.payload as List<ObretroVodListItem>
            // One card per VOD item, in payload order; an empty payload list gives an empty row.
            vods.map { vod -> VodCardItem(vod) }.toList()
        } else {
            listOf(VodCardItem(), VodCardItem(), VodCardItem())
        }

        // A card tap passes its id to openObretroVodCard.
        vodList.adapter = VodAdapter(list) {
            fragment.openObretroVodCard(it.id)
        }
    }
}
