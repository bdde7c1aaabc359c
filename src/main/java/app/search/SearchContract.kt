/*
 * Keeps the search query, takes query changes and asks for the next result page.
 */
package app.search

import app.base.CommandPresenter

interface SearchContract : CommandPresenter {
    var query: String?

    fun onQueryChanged(newQuery: String?, immediate: Boolean)

    fun loadNextPage()
}
