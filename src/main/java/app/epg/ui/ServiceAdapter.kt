/*
 * Shows profile services and notes in one list. getItemViewType maps each item's class to a
 * number, and onCreateViewHolder maps that number to a holder, so the two when blocks must stay in
 * step. ServiceItem rows show the title and product price, and their connect button passes the
 * item to connectClickListener. NoteItem rows are inflated from the note layout into
 * NoteViewHolder.
 */
package app.epg.ui

import android.view.View
import com.galbero.natbase.data.entity.ServiceItem
import android.view.ViewGroup
import android.widget.TextView
import ru.nat.penza11.R

class ServiceAdapter(private val connectClickListener: (service: ServiceItem) -> Unit) : BaseListAdapter() {
    inner class ServiceViewHolder(view: View, private val connectClickListener: (service: ServiceItem) -> Unit) : ItemHolder(view) {
        private val titleView: TextView = view.findViewById(R.id.title)
        private val priceView: TextView = view.findViewById(R.id.price)
        private val connectButton: TextView = view.findViewById(R.id.connect_button)

        override fun bindItem(item: Any?) {
            bindService(item as ServiceItem)
        }

        fun bindService(item: ServiceItem) {
            titleView.text = item.title
            priceView.text = item.product.price
            // The listener is set again on every bind, so a recycled holder reports the item it
            // currently shows.
            connectButton.setOnClickListener { connectClickListener(item) }
        }
    }

    /**
     * Only ServiceItem and NoteItem are accepted; any other item throws.
     */
    override fun getItemViewType(position: Int): Int =
        when (val item = getItem(position)) {
            is ServiceItem -> 0
            is NoteItem -> 1
            else -> throw IllegalArgumentException("Invalid item type")
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        when (viewType) {
            // The holder gets the outer listener through its own constructor parameter of the same
            // name.
            0 -> ServiceViewHolder(inflate(parent, R.layout.adapter_profile_service), connectClickListener)
            1 -> NoteViewHolder(inflate(parent, R.layout.adapter_profile_service_note))
            else -> throw IllegalArgumentException("Invalid view type")
        }

    companion object
}
