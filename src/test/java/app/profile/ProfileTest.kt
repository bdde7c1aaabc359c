/*
 * Exercises the profile screen for a signed-in user against the test backend. It covers the user
 * name, the service list, the push switch, the about and support screens, and signing out. Each
 * push tap starts a service. runPushJob takes that started intent, runs it with runBackgroundJob
 * and then waits for its effect in the backend. Started services are cleared before each tap, so
 * the intent found is the one that tap produced. The second test runs with the sw600dp qualifier,
 * where sub screens open in a child container beside the profile instead of replacing it.
 */
package app.profile

import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import about.MenuFragments
import app.blocks.BlockFragment
import app.core.getPlaybackStore
import app.core.getProfileStore
import backend.Backend
import com.galbero.nat.obretro.data.entity.Tokens
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.messaging.FirebaseMessaging
import feedback.FeedbackFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import rateapp.RateAppFragment
import ru.nat.penza11.R
import testing.BackendTest
import testing.launchAtHome
import testing.runBackgroundJob
import testing.runFor
import testing.screen
import testing.signIn
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class ProfileTest : BackendTest() {

    /**
     * The application whose shadow records the services the profile starts.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val email = "viewer@example.com"

    /** Runs the push job the profile started on a worker thread, as the system runs an IntentService's job. */
    private fun runPushJob(effect: String, done: () -> Boolean) {
        var job: Intent? = null
        // The service starts asynchronously after the click, so this polls. The loop keeps the
        // intent so it can be handed to the background runner.
        waitFor("push job started") { job = shadowOf(app).nextStartedService; job != null }
        runBackgroundJob(job!!)
        waitFor(effect, condition = done)
    }

    @Test
    fun profileShowsTheUserSwitchesPushAndChangesUser() {
        signIn(email)
        // The token expires an hour from now (current epoch seconds plus 3600), so it is still
        // valid while the profile loads its services.
        getProfileStore().storeTokens(Tokens("obretro-token", System.currentTimeMillis() / 1000 + 3600))
        val activity = launchAtHome()
        activity.openProfile()
        waitFor("user") { activity.findViewById<TextView>(R.id.user_name)?.text?.toString() == email }
        // the services and their note, once they have loaded
        waitFor("services note") { activity.findViewById<TextView>(R.id.message).text.toString() == "Подписка на кинозал" }
        val services = activity.findViewById<RecyclerView>(R.id.subscriptions_recycler)
        waitFor("services listed") { services.adapter!!.itemCount == 2 && services.findViewHolderForAdapterPosition(0) != null }
        val first = services.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Кинозал", first.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("199 ₽", first.findViewById<TextView>(R.id.price).text.toString())

        // the start also re-reads the push setting; let that settle before tapping
        runFor(500)
        val push = activity.findViewById<SwitchCompat>(R.id.push_switch)
        fun tapPush(effect: String, done: () -> Boolean) {
            // Clearing first makes nextStartedService return this tap's job, not one left from the
            // start or from an earlier tap.
            shadowOf(app).clearStartedServices()
            activity.findViewById<View>(R.id.push).performClick()
            runPushJob(effect, done)
        }
        // the push target is named by the device's advertising id and carries FCM's registration token
        val target = Backend.PushTarget(AdvertisingIdClient.getAdvertisingIdInfo(app).id, FirebaseMessaging.getInstance().token.result)
        // The switch may start on. In that case the first tap turns it off (a DELETE to the
        // target), so the next tap is an enable.
        if (push.isChecked) tapPush("push off") { Backend.requests().any { it.startsWith("DELETE") && it.contains("/target") } }
        tapPush("push target saved") { Backend.pushTargets() == listOf(target) }
        assertTrue(push.isChecked)
        tapPush("push target dropped") { Backend.pushTargets().isEmpty() }
        // Disabling clears the locally stored flag as well as the backend target.
        assertFalse(getProfileStore().isPushEnabled())

        activity.findViewById<View>(R.id.about_button).performClick()
        waitFor("about") { activity.screen is MenuFragments.AboutAppFragment }
        // Going back returns to the profile so the next button is on screen.
        activity.onBackPressed()
        activity.findViewById<View>(R.id.support_button).performClick()
        waitFor("support") { activity.screen is FeedbackFragment }
        activity.onBackPressed()

        activity.findViewById<View>(R.id.change_user).performClick()
        waitFor("confirm") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("home after sign-out") { activity.screen is BlockFragment }
        assertFalse(getPlaybackStore().userInfo.blockingGet().isPresent)
        assertNull(getProfileStore().getTokens())
    }

    /**
     * The sw600dp qualifier gives the large screen layout, so about, rating and feedback all open
     * in the profile's sub container.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    fun onLargeScreensAboutOffersRatingWhoseLowMarkLeadsToFeedback() {
        signIn(email)
        val activity = launchAtHome()
        activity.openProfile()
        waitFor("profile") { activity.screen is ProfileFragment }
        activity.findViewById<View>(R.id.about_button).performClick()
        val profile = activity.screen as ProfileFragment
        // The container is read on every call because its fragment changes with each click.
        val sub = { profile.childFragmentManager.findFragmentById(R.id.sub_fragment_container) }
        waitFor("about beside the profile") { sub() is MenuFragments.AboutAppFragment }
        activity.findViewById<View>(R.id.mark_button).performClick()
        waitFor("rating") { sub() is RateAppFragment }
        // A mark of two followed by the action button is expected to lead to feedback in the same
        // container.
        activity.findViewById<View>(R.id.rating_two).performClick()
        activity.findViewById<View>(R.id.action_button).performClick()
        waitFor("feedback") { sub() is FeedbackFragment }
    }
}
