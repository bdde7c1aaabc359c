/*
 * Drives the email-then-code sign-in flow behind AuthorizationView. The view feeds it every text
 * change through onInputChanged and user actions through onSubmit, resendCode and resetCodeState.
 * codeSent decides whether a submit validates an email and requests a code, or validates a code
 * and confirms it. ServicesApi calls are subscribed through subscribeSingle, and their results
 * switch the step, toggle loading and pick the message shown.
 */
package app.authorization

import android.util.Patterns
import app.base.DefaultCommandPresenter
import app.core.getResourceProvider
import app.core.getPlaybackStore
import app.rx.LambdaSingleObserver
import com.galbero.natbase.data.ResourceProvider
import com.galbero.natbase.data.ServicesApi
import com.galbero.natbase.data.entity.UserInfo
import com.galbero.natbase.data.network.entity.AppResponse
import app.command.Command
import io.reactivex.disposables.Disposable
import ru.nat.penza11.R

class AuthorizationPresenter(
    private val view: AuthorizationView,
    private val command: Command?
) : DefaultCommandPresenter(), AuthorizationPresenterApi {

    private val userRepository: ServicesApi = getPlaybackStore()
    private val resourceProvider: ResourceProvider = getResourceProvider()

    /**
     * Stays null until the first text change is reported.
     */
    private var inputText: String? = null
    /**
     * The address the code was requested for; verification and resend still have it after the
     * field has switched to the code.
     */
    private var pendingEmail: String? = null
    private var codeSent = false

    /**
     * True only before any text change was reported and before a code was sent, such as on the
     * first onResume of a new presenter.
     */
    private val isInitialStep: Boolean
        get() = inputText == null && !codeSent

    override fun onStart() {
        super.onStart()

        runWithView {
            if (codeSent) {
                view.showCodeEntry(inputText)
            } else {
                view.showEmailEntry(inputText)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        when {
            isInitialStep -> view.showEmailEntry()
            else          -> Unit /* ignore */
        }
    }

    /**
     * In the code step, back returns to email entry and keeps the screen open; in the email step
     * it lets the screen close.
     */
    override fun handleBack(): Boolean {
        return if (codeSent) {
            resetCodeState()
            false
        } else {
            true
        }
    }

    override fun onSubmit() {
        if (codeSent) {
            // Any non-blank text passes isValidCode; the six-digit limit comes only from how the
            // view sets up the field.
            if (inputText.isValidCode()) {
                verifyCode(pendingEmail!!, inputText!!)
            } else {
                view.showSnackbar(resourceProvider.getString(R.string.authorization_alert_invalid_code))
            }
        } else {
            if (inputText.isValidEmail()) {
                pendingEmail = inputText
                sendEmailCode(pendingEmail!!)
            } else {
                view.showSnackbar(resourceProvider.getString(R.string.authorization_alert_input_correct_email))
            }
        }
    }

    override fun onInputChanged(input: String) {
        inputText = input
    }

    /**
     * Only acts in the code step; pendingEmail is kept, but email entry is shown without passing
     * the stored address.
     */
    override fun resetCodeState() {
        if (codeSent) {
            codeSent = false
            view.showEmailEntry()
        }
    }

    override fun resendCode() {
        if (codeSent) {
            sendCode(pendingEmail!!)
        }
    }

    private fun String?.isValidEmail(): Boolean {
        return this != null &&
               this.isNotBlank() &&
               Patterns.EMAIL_ADDRESS.matcher(this).matches()
    }

    private fun String?.isValidCode(): Boolean {
        return this != null &&
               this.isNotBlank()
    }

    private fun verifyCode(email: String?, code: String) {
        view.showLoading()
        subscribeSingle(userRepository.confirmEmail(email, code), LambdaSingleObserver(
            onSuccess = { userInfo: UserInfo ->
                view.hideLoading()
                notifyLoggedIn(userInfo)
            },
            onError = {
                view.hideLoading()
                showCodeErrorMessage()
            }
        ))
    }

    /**
     * A successful response with a true result moves to the code step before onCodeSent shows the
     * sent message. Any other response stays in the email step, and onCodeSent picks the error.
     */
    private fun sendEmailCode(email: String) {
        view.showLoading()
        subscribeSingle(userRepository.requestEmailCode(email), LambdaSingleObserver(
            onSuccess = { response ->
                view.hideLoading()

                if (response.success && response.result!!) {
                    codeSent = true
                    view.showCodeEntry()
                    // Cleared after the step switch, so a submit in the code step does not see the
                    // email text.
                    inputText = ""
                }

                onCodeSent(response)
            },
            onError = {
                view.hideLoading()
                showSendCodeError()
            }
        ))

    }

    /**
     * Used for resend: unlike sendEmailCode, it shows no loading and does not change the step, so
     * only the message from onCodeSent is visible.
     */
    private fun sendCode(email: String?): Disposable? {
        return subscribeSingle(userRepository.requestEmailCode(email), LambdaSingleObserver(
            onSuccess = this::onCodeSent,
            onError = { showSendCodeError() }
        ))
    }

    private fun showCodeErrorMessage() {
        view.showSnackbar(resourceProvider.getString(R.string.authorization_alert_error_code))
    }

    private fun notifyLoggedIn(userInfo: UserInfo) {
        view.onAuthorized(userInfo, command)
    }

    /**
     * For example, success with result true shows the sent message. A failed response with status
     * 403 shows the code-limit alert, and anything else, such as status 500, shows the generic
     * send error.
     */
    private fun onCodeSent(response: AppResponse<Boolean>) {
        if (response.success && response.result!!) {
            view.showMessage(resourceProvider.getString(R.string.authorization_message_code_sent))
        } else if (response.statusCode == 403) {
            view.showSnackbar(resourceProvider.getString(R.string.authorization_alert_code_limit))
        } else {
            showSendCodeError()
        }
    }

    private fun showSendCodeError() {
        view.showSnackbar(resourceProvider.getString(R.string.authorization_alert_send_code_error))
    }

}
