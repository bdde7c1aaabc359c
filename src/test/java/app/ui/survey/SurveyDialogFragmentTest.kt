/*
 * Opens a survey from the home block fragment and checks that it appears as a dialog. The dialog's
 * web view loads the given address with the device advertising id added as a token query
 * parameter. The error view stays hidden, and the toolbar shows the title passed in. Tapping the
 * toolbar's navigation button must dismiss the dialog.
 */
package app.ui.survey

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import app.blocks.BlockFragment
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.nat.penza11.R
import testing.BackendTest
import testing.dialog
import testing.launchAtHome
import testing.screen
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class SurveyDialogFragmentTest : BackendTest() {

    @Test
    fun surveyOpensInADialogItsPageTokenizedByTheAdvertisingId() {
        val activity = launchAtHome()
        (activity.screen as BlockFragment).showSurvey("https://example.com/survey", "Опрос зрителей")
        waitFor("survey dialog") { activity.dialog is SurveyDialogFragment }
        val view = activity.dialog!!.requireView()
        val id = AdvertisingIdClient.getAdvertisingIdInfo(activity).id
        // The whole URL is compared. The base has no query of its own, so the token is joined with
        // a question mark.
        waitFor("survey page") { shadowOf(view.findViewById<WebView>(R.id.content)).lastLoadedUrl == "https://example.com/survey?token=$id" }
        assertNotEquals(View.VISIBLE, view.findViewById<View>(R.id.view_base_error_root).visibility)
        assertEquals("Опрос зрителей", activity.dialog!!.requireView().findViewById<TextView>(R.id.toolbar_title).text.toString())

        // the close button
        val toolbar = activity.dialog!!.requireView().findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        // The close button has no id of its own, so it is found as the toolbar's first ImageButton
        // child.
        waitFor("dialog closed") { activity.dialog == null }
    }
}
