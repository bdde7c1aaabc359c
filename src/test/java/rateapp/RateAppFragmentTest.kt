/*
 * Walks the rating screen, opened from the about screen. With no rating chosen, the action button
 * is invisible. Three stars make it the low-rating button, which opens feedback. After going back,
 * four stars make it open the app's store page.
 */
package rateapp

import android.content.Intent
import android.view.View
import android.widget.TextView
import about.MenuFragments
import feedback.FeedbackFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.nat.penza11.R
import testing.BackendTest
import testing.launchAtHome
import testing.screen
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class RateAppFragmentTest : BackendTest() {

    @Test
    fun lowRatingLeadsToFeedbackAndHighRatingToTheStorePage() {
        val activity = launchAtHome()
        // on a phone the profile opens the about screen in the activity, and the rating from there
        activity.showFragment(MenuFragments.aboutAppFragment(), "TAG_ABOUT_APP")
        waitFor("about") { activity.screen is MenuFragments.AboutAppFragment }
        activity.findViewById<View>(R.id.mark_button).performClick()
        waitFor("rate app") { activity.screen is RateAppFragment }
        // The view and button are looked up once and used again after returning from feedback.
        val view = activity.screen!!.requireView()
        val button = view.findViewById<TextView>(R.id.action_button)
        assertEquals(View.INVISIBLE, button.visibility)

        view.findViewById<View>(R.id.rating_three).performClick()
        assertEquals(activity.getString(R.string.rate_app_low_button_text), button.text.toString())
        button.performClick()
        waitFor("feedback") { activity.screen is FeedbackFragment }
        // Back pops the feedback screen and shows the rating screen again from the back stack.
        activity.onBackPressed()
        waitFor("rate app again") { activity.screen is RateAppFragment }

        // Four stars counts as a high rating here: the same button now starts an ACTION_VIEW
        // intent for the store page instead of opening feedback.
        view.findViewById<View>(R.id.rating_four).performClick()
        button.performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=ru.nat.penza11", store.data.toString())
    }
}
