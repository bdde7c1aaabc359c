/*
 * Receives the vod list screen's items, title, and its loading, empty and error states.
 */
package app.vod.list

import app.vod.model.VodItem

interface VodListView {
    fun showItems(size: Int, items: List<VodItem>, isFinished: Boolean)

    /**
     * The screen title.
     */
    fun showTitle(title: String?)

    fun hideEmptyView()

    fun hideLoading()

    fun showLoading()

    fun showErrorView()

    fun showEmptyView()

    fun clearItems()
}
