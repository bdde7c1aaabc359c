/*
 * Tests the feedback screen from sign-in to send. A blank message sends nothing and keeps the
 * screen. A real one reaches the Backend with a title that starts with the app's version, closes
 * the screen and shows the sent snackbar.
 */
package feedback

import android.widget.EditText
import android.widget.TextView
import app.blocks.BlockFragment
import backend.Backend
import com.google.android.material.R as MaterialR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.nat.penza11.R
import testing.BackendTest
import testing.launchAtHome
import testing.screen
import testing.signIn
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class FeedbackFragmentTest : BackendTest() {

    @Test
    fun feedbackIsSentWithAppAndDeviceInfoButNotWhenEmpty() {
        val activity = launchAtHome()
        signIn("viewer@example.com")
        activity.showFragment(FeedbackFragment.newInstance(), "FRAGMENT_TAG_FEEDBACK")
        waitFor("feedback") { activity.screen is FeedbackFragment }
        val view = activity.screen!!.requireView()
        // The test waits until the sender line names the signed-in address, so the profile has
        // loaded before anything is typed.
        waitFor("the sender's name") { view.findViewById<TextView>(R.id.from).text.contains("viewer@example.com") }

        view.findViewById<EditText>(R.id.input).setText("   ")
        view.findViewById<TextView>(R.id.send).performClick()
        // Three spaces count as empty: nothing reaches the server's feedback list, and the screen
        // stays open.
        assertTrue(Backend.feedback().isEmpty())
        assertTrue(activity.screen is FeedbackFragment)

        view.findViewById<EditText>(R.id.input).setText("Добавьте субтитры")
        view.findViewById<TextView>(R.id.send).performClick()
        waitFor("screen closed") { activity.screen is BlockFragment }
        val sent = Backend.feedback().single()
        assertEquals("Добавьте субтитры", sent.description())
        // The title starts with the version and build in this form; whatever follows the space is
        // not checked here.
        assertTrue(sent.title().startsWith("2.4.8 (68) "))
        waitFor("sent snackbar") {
            activity.findViewById<TextView>(MaterialR.id.snackbar_text)?.text?.toString() ==
                activity.getString(R.string.feedback_message_sent)
        }
    }
}
