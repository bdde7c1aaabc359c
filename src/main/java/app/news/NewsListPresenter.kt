/*
 * Loads news for the list screen. On the first resume it fetches the footer text from the
 * descriptions, then builds a paged list from the repository's data source and pushes each emitted
 * list to the view. The paged list's boundary callback fetches pages from getNews by offset,
 * advancing loadedCount and marking the end when a page comes back short or a request fails after
 * items exist. Refresh resets the counters, hides the link item, drops the paging subscription and
 * pending page requests, clears the repository's news and then rebuilds the paged list.
 */
package app.news

import androidx.paging.PagedList
import androidx.paging.toObservable
import app.base.DefaultCommandPresenter
import app.core.Optional
import app.rx.LambdaCompletableObserver
import app.rx.LambdaObserver
import app.rx.LambdaSingleObserver
import com.galbero.natbase.data.ContentApi
import com.galbero.natbase.data.entity.News
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class NewsListPresenter(val view: NewsListView, private val mediaRepository: ContentApi)
    : NewsPresenter, DefaultCommandPresenter() {

    /**
     * Null means the footer was never requested; an empty Optional means it was tried and not
     * found or the request failed, so onResume skips it later.
     */
    private var footerState: Optional<String>? = null
    private var pagingDisposable: Disposable? = null
    // Page requests still running; a refresh drops them, so no page asked for before it is counted.
    private val pageRequests = CompositeDisposable()
    /**
     * Number of items received from getNews since the last refresh; it is the offset of the next
     * page and is used to match answers to their request.
     */
    private var loadedCount: Int = 0

    /**
     * Set once a short page, or a failure after some items, shows there is nothing more; it blocks
     * loadNextPage until onRefresh resets it.
     */
    private var endReached: Boolean = false

    override fun onResume() {
        super.onResume()

        // The first resume fetches the footer, which then loads the list; later resumes load the
        // list directly.
        if (isFooterLoaded()) {
            loadPagedList()
        } else {
            loadFooter()
        }
    }

    override fun onRefresh() {
        loadedCount = 0
        endReached = false

        // The link item is hidden at once and comes back only when the end is reached again.
        view.setLinkItemShown(false)
        // The counters are back at zero, so an old request for offset 0 would pass the offset
        // check; disposing these subscriptions first keeps their answers out.
        pagingDisposable?.dispose()
        pageRequests.clear()

        // The list is rebuilt whether clearing succeeds or fails, but only if a view is still
        // attached.
        subscribeCompletable(
                mediaRepository.clearNews(),
                LambdaCompletableObserver(
                        { reloadIfAttached() },
                        { reloadIfAttached() }
                )
        )
    }

    private fun reloadIfAttached() {
        if (isViewAttached) {
            loadPagedList()
        }
    }

    private fun isFooterLoaded(): Boolean = footerState != null

    private fun loadFooter() {
        subscribeSingle(
                mediaRepository.getDescriptions()
                        .map {
                            // Takes the value of the first description named NewsFooter; no match
                            // gives an empty Optional and a null footer label.
                            Optional.ofNullable(
                                    it.firstOrNull { description -> description.name == "NewsFooter" }?.value
                            )
                        },
                LambdaSingleObserver(
                        { footerText ->
                            footerState = footerText
                            view.showFooter(footerText.value)
                            loadPagedList()
                        },
                        {
                            // A failed footer request still loads the list and is not retried on
                            // later resumes.
                            footerState = Optional.empty()
                            loadPagedList()
                        }
                )
        )
    }

    private fun loadPagedList() {
        // Each emitted PagedList replaces the adapter's list; an error switches the screen to the
        // error view.
        pagingDisposable = subscribeObservable(
                mediaRepository.getNewsDataSource()
                        .toObservable(NewsListPresenter.PAGE_SIZE, boundaryCallback = NewsBoundaryCallback()),
                LambdaObserver(
                        { newsList ->
                            view.hideLoading()
                            view.showContent()
                            view.submitNews(newsList)
                        },
                        {
                            // hideLoading makes the list visible, so showError must come after it
                            // to hide the list again.
                            view.hideLoading()
                            view.showError()
                        }
                )
        )
    }

    private fun loadNextPage() {
        if (endReached) {
            return
        }

        // A page can be asked for again before its answer comes (each new list that reaches its end
        // asks); only the first answer for this offset counts.
        val offset = loadedCount
        pageRequests.add(subscribeSingle(
                mediaRepository.getNews(NewsListPresenter.PAGE_SIZE, offset),
                LambdaSingleObserver(
                        { newsList ->
                            if (offset != loadedCount) return@LambdaSingleObserver
                            val loadedSize = newsList.size
                            // Example with PAGE_SIZE 20: two full pages bring loadedCount to 40; a
                            // third page of 7 makes it 47, and since 7 < 20 endReached is set and
                            // the link item is shown after the delay.
                            loadedCount += loadedSize
                            // A page shorter than the page size means the end of the list
                            if (loadedSize < NewsListPresenter.PAGE_SIZE) {
                                endReached = true
                                view.setLinkItemShown(true, true)
                            }
                            // The swipe spinner stops after either outcome of a matching page
                            // request.
                            view.hideRefresh()
                        },
                        {
                            // A failure before any item has loaded shows the error view; after
                            // some items it is treated as the end of the list.
                            if (offset != loadedCount) return@LambdaSingleObserver
                            if (loadedCount <= 0) {
                                view.showError()
                            } else {
                                endReached = true
                                view.setLinkItemShown(true, true)
                            }
                            view.hideRefresh()
                        }
                )
        ))
    }

    /**
     * An empty data source and reaching its last loaded item both ask for the next page, so the
     * list grows as the user scrolls; being inner, it works on this presenter's counters.
     */
    private inner class NewsBoundaryCallback : PagedList.BoundaryCallback<News>() {
        override fun onZeroItemsLoaded() {
            loadNextPage()
        }

        override fun onItemAtEndLoaded(itemAtEnd: News) {
            loadNextPage()
        }
    }

    private companion object {
        /**
         * Serves as both the paged list's page size and the getNews limit; an answer shorter than
         * this marks the end.
         */
        const val PAGE_SIZE = 20
    }

}
