/*
 * Base holder for home blocks: bindItem casts to BlockHolder and funnels into bindBlock, which
 * wires the optional more button, so subclasses get the tap handling by calling super.
 */
package app.home.blocks

import android.view.View
import android.widget.TextView

import app.blocks.BlockFragment
import app.blocks.BlockHolder
import app.core.Analytics
import app.epg.ui.ItemHolder

import ru.nat.penza11.R

abstract class BlockViewHolder(protected val fragment: BlockFragment, view: View) : ItemHolder(view) {
    val moreButton = view.findViewById<View?>(R.id.btn_more)

    private fun onMoreClick(holder: BlockHolder, view: View) {
        // A loadable block whose payload has not arrived yet ignores the tap, so the fragment
        // never receives an empty block.
        if (holder.isLoadable() && !holder.hasPayload())
            return

        if (view is TextView) {
            Analytics.reportButtonTap(view.text.toString())
        }

        this.fragment.onBlockClick(holder)
    }

    override fun bindItem(item: Any?) = bind(item as BlockHolder)

    open fun bind(item: BlockHolder) = bindBlock(item)

    open fun bindBlock(item: BlockHolder) {
        moreButton?.let {
            it.tag = "more_${item.block.id}"
            it.setOnClickListener { v -> onMoreClick(item, v) }
        }
    }
}
