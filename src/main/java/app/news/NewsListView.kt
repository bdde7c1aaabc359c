/*
 * Lists what the news screen must do for its presenter: loading and refresh indicators, content or
 * error, the paged news list and a footer text.
 */
package app.news

import androidx.paging.PagedList
import com.galbero.natbase.data.entity.News

interface NewsListView {
    fun showContent()

    fun showError()

    fun hideLoading()

    fun hideRefresh()

    /**
     * Shows or hides the footer row at the end of the feed, at once or half a second later.
     */
    fun setLinkItemShown(shown: Boolean, delayed: Boolean = false)

    fun submitNews(newsList: PagedList<News>)

    fun showFooter(content: String?)
}
