/*
 * Shows one home-screen block as a titled horizontal row of VOD items that loads more pages. bind
 * stores the BlockHolder in currentItem and fills VodAdapter from its PagedItemList payload, or
 * with three ItemWrapper placeholders when there is none. When scrolling stops with the last item
 * visible, the fragment is asked for the next page. bindPayloads then turns InsertedRange payloads
 * into range-insert notifications.
 */
package app.home.blocks

import android.view.View
import android.widget.TextView
import androidx.media.R
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.blocks.BlockFragment
import app.blocks.BlockHolder
import blocks.InsertedRange
import decoration.SpacingItemDecoration
import ru.nat.penza11.R as AppR
import ui.adapter.VodAdapter

class HorizontalListHolder(
    fragment: BlockFragment,
    view: View,
) : BlockViewHolder(
    fragment = fragment,
    view = view
) {

    /**
     * The title id comes from the androidx.media R class, while the list id comes from the app's
     * own R.
     */
    private val titleView = view.findViewById<TextView>(R.id.title)
    private val recyclerView = view.findViewById<RecyclerView>(AppR.id.list_news)
    private val layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
    /**
     * Tapping an item opens the episode list for that item's id through the fragment.
     */
    private val adapter = VodAdapter {
        fragment.openEpisodeList(
            vodId = it.id
        )
    }

    init {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(
            SpacingItemDecoration(
                recyclerView.context.resources.getDimensionPixelSize(AppR.dimen.padding_common_small),
                includeEdge = true,
                isHorizontal = true
            )
        )
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Checking only when scrolling settles avoids asking for a page on every scroll
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadMoreIfNeeded()
                }
            }
        })
    }

    /**
     * Stays null until the first bind, and while it is null loadMoreIfNeeded does nothing.
     */
    private var currentItem: BlockHolder? = null

    // Asks the fragment for more items once the last one is visible.
    private fun loadMoreIfNeeded() {
        val item = currentItem ?: return
        // Placeholder rows have no payload, so they never trigger a page request.
        if (!item.hasPayload()) return

        // For example, with 10 items a page is requested only when position 9 is the last visible
        // one.
        if (layoutManager.findLastVisibleItemPosition() == adapter.itemCount - 1) {
            fragment.loadNextVodPage(holder = item)
        }
    }

    override fun bindItem(
        item: Any?,
    ) {
        bind(
            item = item as BlockHolder,
        )
    }

    override fun bindWithPayloads(
        item: Any,
        payloads: List<*>,
    ) {
        bindPayloads(
            item = item as BlockHolder,
            payloads = payloads,
        )
    }

    override fun bind(
        item: BlockHolder,
    ) {
        super.bind(item)
        currentItem = item
        titleView.text = item.block.title
        // The cast expects a PagedItemList payload, and any other payload type throws
        // ClassCastException.
        val list = if (item.hasPayload()) {
            (item.payload as PagedItemList).items
        } else {
            listOf(
                ItemWrapper(),
                ItemWrapper(),
                ItemWrapper()
            )
        }
        adapter.setItems(list)
    }

    fun bindPayloads(
        item: BlockHolder,
        payloads: List<*>,
    ) {
        // If any InsertedRange is present, the remaining payloads skip the base handling.
        var handled = false
        for (payload in payloads) {
            when (payload) {
                is InsertedRange -> {
                    // This only notifies the adapter and does not reset its list, so the scroll
                    // position and existing views are kept.
                    adapter.notifyItemRangeInserted(payload.positionStart, payload.itemCount)
                    handled = true
                }
            }
        }
        if (!handled) {
            super.bindWithPayloads(item = item, payloads = payloads)
        }
    }

}
