/*
 * Adds a refresh request to the command presenter contract of the news screen.
 */
package app.news

import app.base.CommandPresenter

interface NewsPresenter : CommandPresenter {
    fun onRefresh()
}
