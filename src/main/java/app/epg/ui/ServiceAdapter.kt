package app.epg.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ru.nat.penza11.R

class ServiceAdapter(private val connectClickListener: (service2: ServiceItem2) -> Unit) : BaseListAdapter() {
    inner class ServiceViewHolder(view: View, private val connectClickListener: (service2: ServiceItem2) -> Unit) : ItemHolder(view) {
        private val titleView: TextView = view.findViewById(R.id.title)
        private val priceView: TextView = view.findViewById(R.id.price)
        private val connectButton: TextView = view.findViewById(R.id.connect_button)

        override fun bindItem(item: Any?) {
            bindService(item as ServiceItem2)
        }

        fun bindService(item: ServiceItem2) {
        }
    }

    /**
     * Only ServiceItem2 and NoteItem are accepted; any other item throws.
     */
    override fun getItemViewType(position: Int): Int =
        when (val item = getItem(position)) {
            is ServiceItem2 -> 0
            is NoteItem -> 1
            else -> throw IllegalArgumentException("Invalid item type")
        }

    /**
     * View types must match the values returned by getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        when (viewType) {
            0 -> ServiceViewHolder(inflate(parent, R.layout.adapter_profile_service), connectClickListener)
            1 -> NoteViewHolder(inflate(parent, R.layout.adapter_profile_service_note))
            else -> throw IllegalArgumentException("Invalid view type")
        }

    companion object
}
