/*
 * Drives a paged search screen. Each accepted query change goes into a subject that is debounced
 * for one second, and only a debounced value that still equals the current trimmed query starts a
 * first-page fetch. Results fill a PageBuffer(20) and the view, and later pages are appended
 * through loadNextPage. onResume must run before searching works, because it builds the subject
 * and subscribes to it.
 */
package app.search

import app.base.DefaultCommandPresenter
import app.core.PageBuffer
import app.core.obretroRepository
import app.rx.LambdaObserver
import app.rx.SafeSingleObserver
import app.rx.isDisposedOrNull
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import obretro.ObretroDataSource
import com.galbero.nat.obretro.data.entity.ObretroVodListItem
import java.util.concurrent.TimeUnit

class SearchPresenter(private val view: SearchResultsView) : DefaultCommandPresenter(),
    SearchContract {
    override fun release() {
        super.release()
        mSubject = null
        mSearchSubscription = null
    }

    override var query: String? = null

    // The first query change delivered after resume is skipped
    private var ignoreNextChange: Boolean = false

    private val repository: ObretroDataSource = obretroRepository()

    private val pager = PageBuffer(20)

    private var mSearchSubscription: Disposable? = null

    private var mSubject: Subject<String>? = null

    override fun onResume() {
        super.onResume()
        ignoreNextChange = true
        mSubject = PublishSubject.create()
        subscribeToSearch()
    }

    private fun isPaging(): Boolean {
        return pager.isLoading
    }

    private fun hasItems(): Boolean {
        return pager.size() > 0
    }

    override fun loadNextPage() {
        val query = query?.trim()
        // Paging needs a first page already in the buffer, no fetch in flight and a non-blank
        // query. The offset comes from pager.nextPageInfo.
        if (isPaging() || !hasItems() || query.isNullOrBlank()) {
            return
        }

        val observable = Single.just(pager.nextPageInfo())
            .flatMap { pageInfo ->
                fetchPage(query, pageInfo.offset)
            }
        // This subscription is not stored in mSearchSubscription, so a new query does not dispose
        // it. Instead, SearchObserver's query check drops its results.
        subscribeSingle(observable, SearchObserver(query, true))
    }

    private fun fetchPage(query: String, offset: Int = 0): Single<List<ObretroVodListItem>> {
        return repository.search(query, offset)
    }

    private val debouncedQuery: Observable<String>
        get() {
            if (mSubject == null) {
                return Observable.error(NullPointerException("mSubject is null"))
            }
            return mSubject!!
                .debounce(1L, TimeUnit.SECONDS)
                .map { it.trim() }
        }

    private fun subscribeToSearch() {
        if (!isViewAttached) return

        subscribeObservable(debouncedQuery,
            LambdaObserver(
                onNext = { query ->
                    disposeSearchSubscription()
                    if (query == this@SearchPresenter.query?.trim()) {
                        view.showLoading()
                        pager.reset()
                        // Stored so that the next query change or debounced value can dispose this
                        // fetch.
                        mSearchSubscription = subscribeSingle(fetchPage(query), SearchObserver(query))
                    }
                }
            )
        )
    }

    override fun onQueryChanged(newQuery: String?, immediate: Boolean) {
        if (ignoreNextChange) {
            ignoreNextChange = false
            return
        }
        if (newQuery == query) {
            return
        }

        query = newQuery
        disposeSearchSubscription()

        // Three or more characters always search, and shorter non-empty queries search only when
        // immediate is set. For example, "ab" with immediate false clears the list, while "ab"
        // with immediate true, or "abc" either way, is sent to the subject.
        val isLongQuery = !newQuery.isNullOrEmpty() && newQuery.length > 2
        val performSearch = isLongQuery || (immediate && !newQuery.isNullOrEmpty())
        if (!performSearch) {
            pager.reset()
            view.clearAdapter()
            view.hideLoading()
        } else {
            view.showLoading()
            // newQuery is non-null here because performSearch requires a non-empty query. If the
            // subject is null, the value is dropped while loading stays shown.
            mSubject?.onNext(newQuery!!)
        }
    }


    private fun disposeSearchSubscription() {
        if (!mSearchSubscription.isDisposedOrNull()) {
            mSearchSubscription!!.dispose()
            mSearchSubscription = null
        }
    }

    private inner class SearchObserver(private val query: String, private val append: Boolean = false) :
        SafeSingleObserver<List<ObretroVodListItem>>() {
        fun publishResults(items: List<ObretroVodListItem>) {
            // Results for a query that no longer matches the current trimmed query are dropped
            // without touching the view.
            if (query != this@SearchPresenter.query?.trim()) return
            view.hideLoading()
            pager.addItems(items)
            if (append) {
                view.addItems(items)
            } else {
                // An empty first page shows the empty view, while an empty appended page leaves
                // the list as it is.
                if (items.isEmpty()) {
                    view.showEmptyView()
                } else {
                    view.setItems(items)
                }
            }
        }

        override fun onSuccess(items: List<ObretroVodListItem>) {
            publishResults(items)
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            if (query != this@SearchPresenter.query?.trim()) return
            view.hideLoading()
            // A failed next page keeps the items already shown; only a failed first page falls
            // back to the empty view.
            if (!append) {
                view.showEmptyView()
            }
        }
    }
}
