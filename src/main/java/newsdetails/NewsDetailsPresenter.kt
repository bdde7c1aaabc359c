/*
 * Loads one news item with its previous and next neighbours and passes the result to the view,
 * showing loading first and an error on failure. newsId and currentNews track the shown item, and
 * openNews replaces the ID and reloads. Sharing builds a link through NewsShare and returns it to
 * the view's shareNews.
 */
package newsdetails

import android.content.Context
import app.base.DefaultCommandPresenter
import app.core.NewsShare
import app.rx.LambdaSingleObserver
import com.galbero.natbase.data.ContentApi
import com.galbero.natbase.data.entity.News
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Single

class NewsDetailsPresenter(
    val view: NewsDetailsView,
    private val mediaRepository: ContentApi,
    private var newsId: String
) : DefaultCommandPresenter(), NewsDetailsPresenterContract {

    override fun onResume() {
        super.onResume()
        // Loads only when nothing is shown yet, so resuming with a loaded item does not reload.
        if (currentNews == null) loadContent()
    }

    private fun getContentSingle() = getCurrentSingle()
        .map {
            // prev comes from getPreviousNews and next from getNextNews. Either may be null, which
            // disables that navigation button.
            val prev = mediaRepository.getPreviousNews(it)
            val next = mediaRepository.getNextNews(it)
            NewsNavigationState(it, prev, next)
        }

    // Falls back to searching the latest news list when the item itself can't be loaded.
    private fun getCurrentSingle(): Single<News> {
        val newsSingle = mediaRepository.getNewsById(newsId)
        // first throws NoSuchElementException when no item has the ID, which fails this fallback
        // Single as well.
        val fromLatestSingle = mediaRepository.getNews(20).map { news ->
            news.first { it.id == newsId }
        }
        // If the lookup by ID fails, the fallback is tried; if that also fails, loadContent shows
        // the error.
        return newsSingle.onErrorResumeNext(fromLatestSingle)
    }

    private fun loadContent() {
        view.showLoading()
        // On success the current item is remembered before the view is updated; any error shows
        // the error view.
        subscribeSingle(
            getContentSingle(),
            LambdaSingleObserver<NewsNavigationState>({ currentNews = it.current; view.showNewsDetails(it) }, { view.showError() })
        )
    }

    override fun openNews(newsToGo: News) {
        // Clearing currentNews makes onResume load the new ID if the view is not attached now.
        currentNews = null
        newsId = newsToGo.id
        if (isViewAttached) loadContent()
    }

    override fun shareNews(context: Context, news: News) {
        // A failed share task is only recorded to Crashlytics; the view is not told.
        NewsShare.createShareTask(context, news)
            .addOnSuccessListener { result -> view.shareNews(result) }
            .addOnFailureListener { logError(it) }
    }

    private fun logError(error: Exception) {
        FirebaseCrashlytics.getInstance().recordException(error)
    }

    private var currentNews: News? = null
}
