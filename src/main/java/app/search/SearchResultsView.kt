/*
 * Drives the search results list: loading and empty states, clearing, and filling it whole or page
 * by page.
 */
package app.search

import com.galbero.nat.obretro.data.entity.ObretroVodListItem

interface SearchResultsView {
    fun showLoading()

    fun hideLoading()

    fun clearAdapter()

    fun showEmptyView()

    /**
     * Appends a page of results.
     */
    fun addItems(items: List<ObretroVodListItem>)

    /**
     * Replaces the results.
     */
    fun setItems(items: List<ObretroVodListItem>)
}
