package app.home.blocks

import app.epg.ui.LivePagerItem

/**
 * position is not checked against zero.
 */
class ItemCursor(val items: List<LivePagerItem>, var position: Int = 0) {
    val currentItem: LivePagerItem? get() {
        // Null when empty or position is at or past the end.
        return if (items.isEmpty() || items.size <= position) null else items[position]
    }
}
