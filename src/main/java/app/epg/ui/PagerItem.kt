/*
 * Wraps an optional LivePagerItem so lists can hold empty placeholders; createPlaceholders(3)
 * gives three empty ones.
 */
package app.epg.ui

class PagerItem(val item: LivePagerItem? = null) {
    val isEmpty get() = item == null

    companion object {
        fun createPlaceholders(count: Int): List<PagerItem> = (1..count).map { PagerItem() }

        fun wrapItems(items: List<LivePagerItem>): List<PagerItem> = items.map { PagerItem(it) }.toMutableList()
    }
}
