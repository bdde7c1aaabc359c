/*
 * Shows a Filter's current title in the row and calls the listener with that Filter when the row
 * is tapped, replacing the click on each bind.
 */
package app.ui.catalog

import android.view.View
import android.widget.TextView
import androidx.media.R
import app.filter.Filter
import app.epg.ui.ItemHolder

class TitleViewHolder(view: View, private val selectedListener: (item: Filter) -> Unit) : ItemHolder(view) {
    private val titleView = view.findViewById<TextView>(R.id.title)
    override fun bindItem(item: Any?) {
        bindItem(item as Filter)
    }

    fun bindItem(item: Filter) {
        titleView.text = item.currentTitle
        itemView.setOnClickListener {
            selectedListener(item)
        }
    }
}
