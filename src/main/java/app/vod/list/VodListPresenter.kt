/*
 * Adds paging to CommandPresenter's command handling for the list screen.
 */
package app.vod.list

import app.base.CommandPresenter

interface VodListPresenter : CommandPresenter {
    fun loadNextPage()
}
