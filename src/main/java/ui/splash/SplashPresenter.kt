/*
 * Drives the splash step. It checks the network, runs the app's start-up chain to get the main
 * screen, then opens that screen or first asks for privacy agreement. The screen from the first
 * success is kept in a field, so later calls to retry and onResume only repeat the agreement step.
 * onPrivacyAccepted records the agreement and opens that kept screen.
 */
package ui.splash

import app.base.DefaultCommandPresenter
import app.core.getDataStore
import app.core.getPlaybackStore
import app.core.getProfileStore
import app.core.getObretroRepository
import app.core.Optional
import app.core.isNetworkAvailable
import app.rx.LambdaSingleObserver
import com.galbero.natbase.App
import com.galbero.natbase.data.ContentApi
import com.galbero.natbase.data.ServicesApi
import com.galbero.natbase.data.SessionStore
import com.galbero.natbase.data.entity.Screen
import com.galbero.natbase.service.BackgroundJobService
import io.reactivex.Single
import obretro.ObretroDataSource

class SplashPresenter(val view: SplashView) : DefaultCommandPresenter(), SplashPresenterContract {

    private val mediaRepository: ContentApi = getDataStore()
    private val authRepository: ServicesApi = getPlaybackStore()
    private val obretroRepository: ObretroDataSource = getObretroRepository()
    private val preferences: SessionStore = getProfileStore()
    private var screen: Screen? = null

    private fun hasScreen(): Boolean {
        return screen != null
    }

    /**
     * Once the privacy popup has been accepted, the screen opens at once. Otherwise the popup must
     * be shown first.
     */
    private fun loadScreen(screen: Screen) {
        if (preferences.isAgreementShown()) {
            view.showScreen(screen)
        } else {
            // Reads the description list and picks the first entries named PrivacyPopupTitle and
            // PrivacyPopupText. Each one is wrapped in Optional, so a missing entry still yields a
            // pair.
            val privacyPopup = mediaRepository.descriptions
                    .flatMap { descriptions ->
                        val titleSource = Single.just(descriptions)
                                .map { Optional.ofNullable(it.firstOrNull { description -> description.name == "PrivacyPopupTitle" }) }
                        val textSource = Single.just(descriptions)
                                .map { Optional.ofNullable(it.firstOrNull { description -> description.name == "PrivacyPopupText" }) }
                        Single.zip(titleSource, textSource, { title, text -> Pair(title, text) })
                    }
            // If loading the descriptions fails, the popup still shows with null texts, and the
            // fragment puts its own strings in their place.
            subscribeSingle(privacyPopup,
                    LambdaSingleObserver({ (title, text) -> view.showPrivacyPopup(title.value?.value, text.value?.value) },
                            { view.showPrivacyPopup(null, null) }))
        }
    }

    private fun buildInitialization(): Single<Screen> {
        // Each step starts only after the one before it completes: the cache is cleared, the
        // obretro source is initialized, the API URLs are loaded, then the main page screen is
        // fetched. Any failure ends the chain, and no background job starts.
        return mediaRepository.clearCache()
                .andThen(obretroRepository.initialize())
                .andThen(mediaRepository.loadApiUrls())
                .andThen(mediaRepository.getPageScreen("main"))
                .doOnSuccess {
                    val authorized = authRepository.activeServices.blockingGet()
                    // User and service updates start only when activeServices reports true. The
                    // push token, obretro config and description jobs start after every successful
                    // load.
                    if (authorized) {
                        BackgroundJobService.startUpdateUser()
                        BackgroundJobService.startUpdateServices()
                    }
                    BackgroundJobService.startRefreshPushToken()
                    BackgroundJobService.startLoadObretroConfig()
                    BackgroundJobService.startLoadDescriptions()
                }
    }

    private fun startLoading() {
        // After the first success the screen is kept. Later resumes and retries then repeat only
        // the acceptance and popup step, not initialization.
        if (hasScreen()) {
            loadScreen(screen!!)
        } else {
            val app = App.getInstance()
            // Without a network nothing is subscribed, and the view is told at once.
            if (isNetworkAvailable(app!!)) {
                subscribeSingle(buildInitialization(),
                        LambdaSingleObserver({
                            // The screen is stored before loadScreen runs, so that
                            // onPrivacyAccepted, called from the popup, can open it.
                            screen = it
                            loadScreen(it)
                        }, { view.showError(it) }))
            } else {
                view.showNoInternet()
            }
        }
    }

    override fun retry() {
        startLoading()
    }

    override fun onPrivacyAccepted() {
        if (!hasScreen()) return
        // Once the agreement is recorded, later loadScreen calls open the screen directly, without
        // the popup.
        preferences.markAgreementShown()
        view.showScreen(screen!!)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the acceptance check, and possibly the popup, repeat each time.
        startLoading()
    }
}
