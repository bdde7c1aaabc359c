/*
 * Backs a RecyclerView with one untyped item list and hands each bind to an ItemHolder with the
 * item at that position. The mutating methods edit the list in place and then send the matching
 * notify call, so only the changed rows are redrawn.
 */
package app.epg.ui

import androidx.recyclerview.widget.RecyclerView

abstract class BaseListAdapter(
    items: List<*>? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Callers hand in lists of their own item types, which the adapter then changes in place.
    @Suppress("UNCHECKED_CAST")
    private var items = items as MutableList<Any>?

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every subclass's onCreateViewHolder must return an ItemHolder, or this cast throws.
        val scopeHolder = holder as ItemHolder
        bindItem(scopeHolder, position)
    }

    /**
     * RecyclerView binds through this payload form, so payloads reach the holder, which by default
     * just rebinds the item.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val scopeHolder = holder as ItemHolder
        bindItemWithPayloads(scopeHolder, position, payloads)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    open fun bindItem(holder: ItemHolder, position: Int) {
        with(holder) { bindItem(getItem(position)!!) }
    }

    open fun bindItemWithPayloads(holder: ItemHolder, position: Int, payloads: MutableList<Any>) {
        with(holder) { bindWithPayloads(getItem(position)!!, payloads) }
    }

    @Suppress("UNCHECKED_CAST")
    fun setItems(list: List<*>?) {
        // The list is kept by reference, not copied, so it must support mutation before addItems,
        // removeItem or the replace methods run.
        items = list as MutableList<Any>?
        notifyDataSetChanged()
    }

    fun addItems(newItems: List<Any>) {
        if (this.items == null) {
            this.items = ArrayList()
        }
        val items = this.items!!
        // Size is read before addAll: with 3 items and 2 new ones, positions 3 and 4 are announced
        // as inserted.
        val curSize = items.size
        val delta = newItems.size
        items.addAll(newItems)
        notifyItemRangeInserted(curSize, delta)
    }

    fun clearItems() {
        items = null
        notifyDataSetChanged()
    }

    fun removeItem(item: Any) {
        // indexOf matches by equals, so only the first equal entry is removed.
        val position = items?.indexOf(item) ?: -1
        if (position >= 0) {
            items!!.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun replaceItemAt(position: Int, item: Any) {
        if ((items?.size ?: 0) > position) {
            items!![position] = item
            notifyItemChanged(position)
        }
    }

    fun replaceItem(item: Any) {
        val position = items?.indexOf(item) ?: -1
        if (position >= 0) {
            items!![position] = item
            notifyItemChanged(position)
        }
    }

    fun updatePayload(item: Any, payload: Any) {
        val position = items?.indexOf(item) ?: -1
        if (position >= 0) {
            notifyItemChanged(position, payload)
        }
    }

    open fun getItem(position: Int): Any? {
        return items?.get(position)
    }

    fun getItems() = items
}
