/*
 * Drives the email-and-code sign-in end to end against the test backend under Robolectric.
 * Authorization is opened with a pending OpenProfileCommand. The test then checks email
 * validation, the restart back to the email step, a rejected code, resending a code, and that the
 * right code runs the pending command. It ends by checking that the profile shows the email as the
 * user name. The sublabel text is how the test tells which step is on screen.
 */
package app.authorization

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.command.OpenProfileCommand
import app.profile.ProfileFragment
import backend.Backend
import com.google.android.material.R as MaterialR
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.nat.penza11.R
import testing.BackendTest
import testing.launchAtHome
import testing.screen
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class AuthorizationTest : BackendTest() {

    @Test
    fun signInByEmailCodeThenThePendingCommandOpensTheProfile() {
        val email = "viewer@example.com"
        val activity = launchAtHome()
        activity.openAuthorization(OpenProfileCommand())
        waitFor("sign-in") { activity.screen is AuthorizationFragment }
        val input = activity.findViewById<EditText>(R.id.input)
        val sublabel = activity.findViewById<TextView>(R.id.sublabel)
        // Both steps share one input and one action button, so submit serves for the email and for
        // the code.
        fun submit(text: String) {
            input.setText(text)
            activity.findViewById<View>(R.id.action_button).performClick()
        }
        fun snackbar(text: String) = waitFor("snackbar $text") {
            activity.findViewById<TextView>(MaterialR.id.snackbar_text)?.text?.toString() == text
        }
        waitFor("email step") { sublabel.text.toString() == activity.getString(R.string.authorization_sublabel_input_email) }

        // An address with no domain must raise the correct-email alert rather than move to the
        // code step.
        submit("viewer@")
        snackbar(activity.getString(R.string.authorization_alert_input_correct_email))
        submit(email)
        waitFor("code step") { sublabel.text.toString() == activity.getString(R.string.authorization_sublabel_input_code) }

        // change email goes back, and the code is asked for again
        activity.findViewById<View>(R.id.restart_button).performClick()
        // The restart takes effect at once, without waiting, and the same email has to be
        // submitted again to get back to the code step.
        assertEquals(activity.getString(R.string.authorization_sublabel_input_email), sublabel.text.toString())
        submit(email)
        waitFor("code step again") { sublabel.text.toString() == activity.getString(R.string.authorization_sublabel_input_code) }

        val code = Backend.lastCode(email)
        // Picks a code that surely differs from the one the backend sent, so this attempt is wrong
        // whatever that code is.
        submit(if (code == "000000") "111111" else "000000")
        snackbar(activity.getString(R.string.authorization_alert_error_code))
        activity.findViewById<View>(R.id.subaction_button).performClick()
        snackbar(activity.getString(R.string.authorization_message_code_sent))
        // The code changing on the backend shows that the resend was really made; code still holds
        // the old one for the comparison.
        waitFor("new code") { Backend.lastCode(email) != code }

        submit(Backend.lastCode(email))
        // Reaching ProfileFragment shows that the OpenProfileCommand given at the start ran after
        // sign-in.
        waitFor("profile") { activity.screen is ProfileFragment }
        waitFor("user name") { activity.findViewById<TextView>(R.id.user_name)?.text?.toString() == email }
    }
}
