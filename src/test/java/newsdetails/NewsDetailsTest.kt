/*
 * Drives the news details screen by item id. The first test opens item 1032 and checks its title,
 * image and navigation buttons. It then starts the player with that item and cycles the activity
 * through pause and resume to confirm nothing reloads. It shares through a registered system
 * chooser and steps to the next item. The second test opens an id the server does not know,
 * expects the error view, and checks that sharing then starts nothing.
 */
package newsdetails

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import app.liveplayer.PlayerItem
import com.galbero.natbase.data.entity.NewsInfo
import com.galbero.natbase.ui.activity.player.LivePlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import ru.nat.penza11.R
import testing.BackendTest
import testing.launchAtHome
import testing.screen
import testing.startAtHome
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class NewsDetailsTest : BackendTest() {

    @Test
    fun newsShowsItsTextAndImageStepsToTheNextPlaysItsVideoAndShares() {
        // The controller is kept, not just the activity, so the activity can later be paused and
        // resumed.
        val home = startAtHome()
        val activity = home.get()
        activity.showFragment(NewsDetailsFragments.newInstance("1032"), "news_fragment")
        // The toolbar title is read anew on every call, so each wait below sees the current text.
        val title = { activity.findViewById<TextView>(R.id.toolbar_title).text.toString() }
        waitFor("news") { activity.screen is NewsDetailsFragment && title() == "Открылся новый парк" }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.image).visibility)
        // the newest item: no previous one
        assertFalse(activity.findViewById<View>(R.id.left_button).isEnabled)
        assertTrue(activity.findViewById<View>(R.id.right_button).isEnabled)

        activity.findViewById<View>(R.id.play_button).performClick()
        // nextStartedActivity also removes the intent from the queue, so the share checks further
        // down see only what sharing started.
        val video = shadowOf(activity).nextStartedActivity
        assertEquals(LivePlayerActivity::class.java.name, video.component!!.className)
        assertEquals("1032", (video.getParcelableExtra<PlayerItem>("extra_item")!!.info as NewsInfo).newsId)
        // back from the player the item is still shown, not loaded again
        home.pause().stop().restart().start().resume()
        // A GONE progress indicator after the lifecycle round trip shows that no new load was
        // started.
        assertEquals(View.GONE, (activity.screen as NewsDetailsFragment).requireView().findViewById<View>(R.id.pb_loading_indicator).visibility)
        assertEquals("Открылся новый парк", title())

        // the system's share chooser, as a device has it
        val chooser = ComponentName("android", "com.android.internal.app.ChooserActivity")
        shadowOf(activity.packageManager).addActivityIfNotPresent(chooser)
        shadowOf(activity.packageManager).addIntentFilterForActivity(chooser,
            IntentFilter(Intent.ACTION_CHOOSER).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        (activity.screen as NewsDetailsFragment).onOptionsItemSelected(RoboMenuItem(R.id.share_menu_item))
        waitFor("share") { shadowOf(activity).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        // The chooser carries the actual share intent in EXTRA_INTENT, and its text holds the
        // item's link.
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://penza11.example/news/?id=1032"))

        activity.findViewById<View>(R.id.right_button).performClick()
        waitFor("next news") { title() == "Ремонт дорог" }
        assertTrue(activity.findViewById<View>(R.id.left_button).isEnabled)
        // The second item has no video, so its play button is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.play_button).visibility)
    }

    @Test
    fun anItemThatCannotLoadShowsTheErrorAndHasNothingToShare() {
        val activity = launchAtHome()
        activity.showFragment(NewsDetailsFragments.newInstance("no-such-news"), "news_fragment")
        waitFor("error") { (activity.screen as? NewsDetailsFragment)?.view?.findViewById<View>(R.id.view_base_error_root)?.isShown == true }
        (activity.screen as NewsDetailsFragment).onOptionsItemSelected(RoboMenuItem(R.id.share_menu_item))
        // launchAtHome already removed the permission request from the queue, so null here means
        // sharing a failed item started nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
