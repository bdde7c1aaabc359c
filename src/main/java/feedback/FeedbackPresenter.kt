/*
 * Drives the feedback screen. It loads the user profile on resume until it has one, checks the
 * text, and sends it together with build and device details, then reports the result to the view.
 * Sending does nothing until a profile has been loaded.
 */
package feedback

import android.os.Build
import app.base.DefaultCommandPresenter
import app.command.Command
import app.core.getResourceProvider
import app.core.getPlaybackStore
import app.rx.LambdaCompletableObserver
import app.rx.LambdaSingleObserver
import com.galbero.natbase.data.ResourceProvider
import com.galbero.natbase.data.ServicesApi
import com.galbero.natbase.data.entity.UserInfo
import ru.nat.penza11.R

class FeedbackPresenter(private val view: FeedbackView)
    : DefaultCommandPresenter(), FeedbackPresenterContract {

    /**
     * Null until loadProfile succeeds, and once set it is never cleared.
     */
    private var user: UserInfo? = null
    private val profileRepository: ServicesApi = getPlaybackStore()
    private val resourceProvider: ResourceProvider = getResourceProvider()

    // region Presenter

    override fun onViewCreated() {
        super.onViewCreated()
        if (hasUser()) {
            // hasUser was checked just above, so the !! holds.
            view.showUser(user!!)
        }
    }

    override fun onCommand(command: Command) {
        when (command) {
            is FeedbackCommand -> sendFeedback(command.text)
            else -> super.onCommand(command)
        }
    }

    // endregion

    override fun sendFeedback(text: String) {
        // With no profile loaded it returns without telling the view anything.
        if (!hasUser()) return
        if (text.isBlank()) {
            view.showMessage(resourceProvider.getString(R.string.feedback_empty_text))
            return
        }
        view.showInput()
        view.showLoading()

        // Both outcomes call showContent first, so the input comes back before success or the
        // error is shown.
        profileRepository.sendFeedback(buildAppInfo(), text)
            .subscribeCompletable(LambdaCompletableObserver(
            onComplete = {
                view.showContent()
                view.onFeedbackSent()
            }, onError = {
                view.showContent()
                view.showError()
            }
        ))
    }

    private fun hasUser() = user != null

    private fun loadProfile() {
        profileRepository.userInfo
            .map<UserInfo> { it.get() }
            .subscribeSingle(LambdaSingleObserver(
            onSuccess = {
                user = it
                view.showUser(it)
            }, onError = { view.showError() }
        ))
    }

    override fun onResume() {
        super.onResume()
        // Loading is tried again on each resume until a profile has loaded, and not after that.
        if (!hasUser()) {
            loadProfile()
        }
    }

    /**
     * Joins fixed literals and device fields with spaces, giving for example "2.4.8 (68)
     * MANUFACTURER MODEL DEVICE RELEASE".
     */
    private fun buildAppInfo(): String {
        val sb = StringBuilder()
        sb.append("2.4.8")
        sb.append(" ")
        sb.append("(")
        sb.append(68)
        sb.append(")")
        sb.append(" ")
        sb.append(Build.MANUFACTURER)
        sb.append(" ")
        sb.append(Build.MODEL)
        sb.append(" ")
        sb.append(Build.DEVICE)
        sb.append(" ")
        sb.append(Build.VERSION.RELEASE)
        return sb.toString()
    }

}
