/*
 * Shows the items of one Filter as a single-choice list. submitFilter loads the items and selects
 * the one whose id matches the filter's current item, and a tap on a row moves the selection
 * there. Rows redraw their selected state through item-changed notifications for the old and new
 * positions.
 */
package app.ui.catalog

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galbero.nat.obretro.data.entity.FilterItem
import app.filter.Filter
import ru.nat.penza11.R
import app.epg.ui.BaseListAdapter
import app.epg.ui.ItemHolder
import app.epg.ui.inflate

class FilterListAdapter : BaseListAdapter() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return FilterItemHolder(inflate(parent, R.layout.adapter_filter_item))
    }

    inner class FilterItemHolder(view: View) : ItemHolder(view) {
        private val valueView = view.findViewById<TextView>(R.id.row_value)
        override fun bindItem(item: Any?) {
            bindItem(item as FilterItem)
        }

        fun bindItem(item: FilterItem) {
            valueView.text = item.title
            // Selection is read from the adapter's shared index on every bind, so a recycled row
            // picks up the current state.
            itemView.isSelected = adapterPosition == selectedIndex
            itemView.setOnClickListener {
                updateSelection(adapterPosition)
            }
        }
    }

    private var selectedIndex = 0
    /**
     * Reads the item at selectedIndex from the current list, and is null when no list is set.
     */
    val selectedItem: FilterItem? get() = getItems()?.get(selectedIndex) as FilterItem?

    fun submitFilter(filter: Filter) {
        setItems(filter.items.toMutableList())
        // If no item's id matches, indexOfFirst gives -1 and no row shows as selected.
        updateSelection(getItems()?.indexOfFirst { (it as FilterItem).id == filter.currentItem.id } ?: -1)
    }

    /**
     * Both the old and the new position are redrawn, so only one row keeps isSelected.
     */
    private fun updateSelection(index: Int) {
        val oldIdx = selectedIndex
        selectedIndex = index
        notifyItemChanged(oldIdx, Unit)
        notifyItemChanged(index, Unit)
    }
}
