/*
 * Tracks list paging by counting the pages and items received and setting a loading flag between
 * nextPageInfo and addItems.
 */
package app.core

/**
 * One page of a list loaded page by page: its number (from 1), its size, and the number of items
 * before it.
 */
class PageInfo(val page: Int, val limit: Int, val offset: Int)

/**
 * Paging state of a list loaded limit items at a time: the pages and items received so far, and
 * whether the last page (one shorter than limit) has arrived. Asking for the next page marks a page
 * as loading until its items are added.
 */
class PageBuffer(val limit: Int) {
    var isLoading = false
    private var pages = 0
    private var count = 0
    private var finished = false

    /** The number of the next page. */
    val page get() = pages + 1

    /** The number of pages received. */
    fun size() = pages

    fun isFinished() = finished

    fun hasNext() = !finished

    /**
     * offset is the item count so far; with limit 20, after two pages of 20 this gives page 3,
     * limit 20, offset 40.
     */
    fun current() = PageInfo(page, limit, count)

    fun lastPage() = current()

    fun nextPageInfo(): PageInfo {
        isLoading = true
        return current()
    }

    fun addItems(items: List<*>) {
        pages++
        count += items.size
        // A short page ends the list: with limit 20, 7 items finish it and 20 do not. An empty
        // page also finishes it but still counts as a page.
        finished = items.size < limit
        isLoading = false
    }

    fun add(items: List<*>) = addItems(items)

    /**
     * After this, current() is page 1 with offset 0 again.
     */
    fun reset() {
        pages = 0
        count = 0
        finished = false
        isLoading = false
    }

    fun clear() = reset()
}
