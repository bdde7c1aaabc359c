/*
 * Lists Filter rows, each bound by a TitleViewHolder that shows the filter's current title and
 * passes the tapped Filter to the listener.
 */
package app.ui.catalog

import android.view.ViewGroup
import app.filter.Filter
import ru.nat.penza11.R
import app.epg.ui.BaseListAdapter
import app.epg.ui.ItemHolder
import app.epg.ui.inflate

class CatalogFilterAdapter(private val listener: (item: Filter) -> Unit) : BaseListAdapter() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return TitleViewHolder(inflate(parent, R.layout.adapter_catalog_filter), listener)
    }
}
