/*
 * Base holder for BaseListAdapter rows; payload binds fall back to a full bindItem unless
 * overridden.
 */
package app.epg.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ItemHolder(view: View): RecyclerView.ViewHolder(view) {
    abstract fun bindItem(item: Any?)

    open fun bindWithPayloads(item: Any, payloads: List<*>) {
        bindItem(item)
    }
}
