/*
 * Hosts the splash step. It creates a SplashPresenter bound to itself and forwards each result
 * from the presenter to the host activity through SplashCallback: a screen to open, a missing
 * network or an error. It also shows the privacy popup as a dialog, where accepting goes back to
 * the presenter and declining closes the activity.
 */
package ui.splash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseCommandFragment
import app.ui.dialog.DialogHelper
import com.galbero.natbase.data.entity.Screen
import ru.nat.penza11.R

class SplashFragment : BaseCommandFragment<SplashPresenterContract>(), SplashView {

    private lateinit var callback: SplashCallback

    private fun attachCallback() {
        // The host activity must implement SplashCallback, or this cast throws. The view methods
        // below need this lateinit field already set.
        callback = activity as SplashCallback
    }

    override fun createPresenter(): SplashPresenterContract {
        return SplashPresenter(this)
    }

    override fun getScreenTitle(): String {
        return "Splash"
    }

    override fun showNoInternet() {
        // No error detail is passed when the network is missing.
        callback.onNetworkError(null)
    }

    override fun showScreen(screen: Screen) {
        callback.openScreen(screen)
    }

    override fun showError(error: Throwable) {
        callback.onError(error)
    }

    override fun showPrivacyPopup(title: String?, description: String?) {
        val host = activity
        // With no attached activity the popup is skipped, and the presenter never gets an answer.
        if (host != null) {
            DialogHelper.showAgreement(host,
                    title ?: getString(R.string.agreement_title),
                    description ?: getString(R.string.agreement_text),
                    getString(R.string.ok),
                    { presenter?.onPrivacyAccepted() }) { host.finish() }.show()
        }
    }

    fun retryLoad() = presenter?.retry()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachCallback()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
