/*
 * Builds the survey URL once and has the view open it. On resume, if no URL has loaded yet, it
 * hides the error, shows loading, adds the advertising id as a token query parameter, and passes
 * the result to openUrl. If building the URL fails, it shows the error view instead.
 */
package app.ui.survey

import android.net.Uri
import com.galbero.natbase.App
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.reactivex.Single
import app.base.DefaultCommandPresenter
import app.rx.LambdaSingleObserver

class SurveyPresenter(val view: SurveyView, private val baseUrl: String) : DefaultCommandPresenter() {

    private var currentUrl: String? = null

    // Adds the advertising id as the "token" query parameter
    private fun buildTokenizedUrl(url: String): Single<String> = Single.just(url).map {
        val app = App.getInstance()!!
        val info = AdvertisingIdClient.getAdvertisingIdInfo(app)
        val advertId = info.id
        Uri.parse(url).buildUpon().appendQueryParameter("token", advertId).build().toString()
    }

    private fun onUrlPrepared(url: String) {
        currentUrl = url
        view.openUrl(url)
    }

    private fun fetchUrl() {
        view.hideError()
        view.showLoading()
        subscribeSingle(buildTokenizedUrl(baseUrl), LambdaSingleObserver(::onUrlPrepared, { view.showError() }))
    }

    /**
     * Stays false until onUrlPrepared runs, so a failed build is retried on the next resume.
     */
    fun hasLoadedUrl() = !currentUrl.isNullOrEmpty()

    override fun onResume() {
        super.onResume()
        if (!hasLoadedUrl()) {
            fetchUrl()
        }
    }
}
