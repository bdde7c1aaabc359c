/*
 * End-to-end tests of the home screen against the test backend. They cover block order and
 * contents, vod paging, pull-to-refresh, what each block opens when tapped, the profile block
 * after sign-in, and deep links. The helpers read the block holders from MainActivity's list and
 * wait until every loadable holder has its payload. They also scroll a block's row into view
 * before returning it, so each assertion runs on a bound row.
 */
package app.blocks

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import app.core.getProfileStore
import app.epg.ui2.EpgFragment
import app.home.blocks.BlockAdapter
import app.news.NewsListFragment
import app.ui.survey.SurveyDialogFragment
import app.vod.VodCardFragment
import backend.Backend
import com.galbero.natbase.ui.activity.main.MainActivity
import com.galbero.natbase.ui.activity.player.LivePlayerActivity
import com.google.android.material.tabs.TabLayout
import newsdetails.NewsDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.nat.penza11.R
import testing.BackendTest
import testing.dialog
import testing.launchAtHome
import testing.runFor
import testing.screen
import testing.settle
import testing.startAtHome
import testing.waitFor
import app.authorization.AuthorizationFragment
import app.profile.ProfileFragment

@RunWith(RobolectricTestRunner::class)
class HomeTest : BackendTest() {

    private val MainActivity.list get() = findViewById<RecyclerView>(R.id.list_block)

    @Suppress("UNCHECKED_CAST")
    private val MainActivity.holders get() = (list.adapter as BlockAdapter).getItems() as List<BlockHolder>

    /**
     * Blocks that aren't loadable are left out, so static blocks never hold up the wait.
     */
    private fun MainActivity.waitLoaded() =
        waitFor("blocks loaded") { holders.filter { it.isLoadable() }.all { it.hasPayload() } }

    /** Scrolls the block of that type on screen and returns its row. */
    private fun MainActivity.row(type: String): View {
        // Scrolling with offset 0 puts the row at the top of the list, and the wait covers the
        // layout pass that binds it.
        val position = holders.indexOfFirst { it.block.type == type }
        (list.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
        waitFor("$type shown") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Item count of a nested list inside one block row.
     */
    private fun View.inner(id: Int) = findViewById<RecyclerView>(id).adapter!!.itemCount

    @Test
    fun homeShowsTheScreensBlocksInOrderEachFilledFromTheServer() {
        val controller = startAtHome()
        val activity = controller.get()
        activity.waitLoaded()
        // The sixteen block types in the order the test screen gives them.
        assertEquals(
            listOf("banner", "content_live", "short_epg", "multiple_channels_tv", "epg_button", "short_news_list",
                "content_obretro_v1", "vod", "banner_link", "adv", "profile", "call", "email", "whatsapp", "link", "survey"),
            activity.holders.map { it.block.type })

        assertEquals(View.VISIBLE, activity.row("content_live").findViewById<View>(R.id.content_root).visibility)
        assertEquals(5, activity.row("short_epg").inner(R.id.list_epg))
        val multi = activity.row("multiple_channels_tv")
        assertEquals(4, multi.findViewById<TabLayout>(R.id.tab_layout).tabCount)
        assertEquals(4, multi.findViewById<ViewPager2>(R.id.pager).adapter!!.itemCount)
        assertEquals(6, activity.row("short_news_list").inner(R.id.list_news))
        assertEquals(10, activity.row("content_obretro_v1").inner(R.id.list_news))
        assertEquals(20, activity.row("vod").inner(R.id.list_news))
        // the vod row asks for its next page once its end is on screen
        val vod = activity.row("vod").findViewById<RecyclerView>(R.id.list_news)
        vod.scrollToPosition(19)
        waitFor("row end") { vod.findViewHolderForAdapterPosition(19) != null }
        vod.settle()
        // The second page takes the row from 20 to 24 items.
        waitFor("next page") { vod.adapter!!.itemCount == 24 }
        // coming back to home asks for the page past the last one: the row stays as it is
        val vodPages = { Backend.requests().count { it.contains("/vod.json") } }
        val asked = vodPages()
        // Pausing and resuming makes the row ask for a page again; that page is past the end, and
        // the row must keep its 24 items.
        controller.pause().resume()
        waitFor("page past the end asked") { vodPages() > asked }
        runFor(500)
        assertEquals(24, activity.row("vod").inner(R.id.list_news))
        val profile = activity.row("profile")
        assertEquals("Войти", profile.findViewById<TextView>(R.id.title).text.toString())
        assertTrue(profile.findViewById<TextView>(R.id.version).text.toString().contains("© Телеканал, 2024"))
        assertEquals("Позвонить в редакцию", activity.row("call").findViewById<TextView>(R.id.btn_more).text.toString())

        // Android 13+: the notification permission is asked for
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.POST_NOTIFICATIONS))
    }

    @Test
    fun pullToRefreshReloadsTheScreen() {
        val activity = launchAtHome()
        activity.waitLoaded()
        val screens = Backend.requests().count { it.contains("/screens/") }
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_container)
        // Reflection reads SwipeRefreshLayout's private listener, so the refresh is started as a
        // swipe would start it, without a gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(swipe.isRefreshing)
        waitFor("screen reloaded") { !swipe.isRefreshing }
        // Exactly one new screens request shows the refresh reloaded the screen once.
        assertEquals(screens + 1, Backend.requests().count { it.contains("/screens/") })
        activity.waitLoaded()
        // The same sixteen blocks as the first test come back after the reload.
        assertEquals(16, activity.holders.size)
    }

    @Test
    fun blockTapsOpenTheirTargets() {
        val activity = launchAtHome()
        activity.waitLoaded()
        fun tap(type: String, id: Int? = null) {
            val row = activity.row(type)
            (if (id == null) row else row.findViewById(id)).performClick()
            // Idling after the click runs anything the click posted before the test checks what
            // was opened.
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        tap("call")
        // nextStartedActivity takes each started intent off in order, so each check sees the
        // intent of the tap just before it.
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).nextStartedActivity.action)
        tap("link")
        assertEquals(Uri.parse("https://example.com/"), shadowOf(activity).nextStartedActivity.data)
        tap("email")
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
        tap("short_news_list", R.id.btn_more)
        assertTrue(activity.screen is NewsListFragment)
        // Going back to home between taps brings back the block list that the next row lookup
        // needs.
        activity.onBackPressed()
        tap("epg_button")
        waitFor("epg") { activity.screen is EpgFragment }
        activity.onBackPressed()
        tap("survey")
        waitFor("survey") { activity.dialog is SurveyDialogFragment }
        activity.onBackPressed()
        tap("content_obretro_v1", R.id.btn_more)
        assertTrue(activity.screen is app.filter.ObretroVodListFragment)
        activity.onBackPressed()
        tap("vod", R.id.btn_more)
        assertTrue(activity.screen is app.vod.list.VodListFragment)
        activity.onBackPressed()
        // The first item of the vod row opens the episode list, while the first item of the retro
        // row opens a card.
        activity.row("vod").findViewById<RecyclerView>(R.id.list_news).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor("episodes") { activity.screen is app.episodes.EpisodeListFragment }
        activity.onBackPressed()
        activity.row("content_obretro_v1").findViewById<RecyclerView>(R.id.list_news).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor("card") { activity.screen is VodCardFragment }
        activity.onBackPressed()
        tap("content_live")
        assertEquals(LivePlayerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        tap("profile")
        waitFor("sign-in") { activity.screen is AuthorizationFragment }
    }

    @Test
    fun theProfileBlockFollowsASignInMadeFromIt() {
        val email = "viewer@example.com"
        val activity = launchAtHome()
        activity.waitLoaded()
        activity.row("profile").performClick()
        waitFor("sign-in") { activity.screen is AuthorizationFragment }
        fun submit(text: String) {
            activity.findViewById<EditText>(R.id.input).setText(text)
            activity.findViewById<View>(R.id.action_button).performClick()
        }
        submit(email)
        waitFor("code step") { activity.findViewById<TextView>(R.id.sublabel).text.toString() == activity.getString(R.string.authorization_sublabel_input_code) }
        submit(Backend.lastCode(email))
        waitFor("profile") { activity.screen is ProfileFragment }
        activity.onBackPressed()
        // Back on home, the profile block must switch to its signed-in label, and a second tap
        // then goes straight to the profile.
        waitFor("signed-in block") {
            activity.row("profile").findViewById<TextView>(R.id.title).text.toString() == activity.getString(R.string.block_profile_button)
        }
        activity.row("profile").performClick()
        waitFor("profile again") { activity.screen is ProfileFragment }
    }

    @Test
    fun deepLinksOpenANewsItemABlockOrACard() {
        getProfileStore().markAgreementShown()
        // Each link builds its own MainActivity with a VIEW intent, so the three checks don't
        // share a screen.
        fun start(link: String): MainActivity = Robolectric.buildActivity(MainActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        val news = start("https://penza11.example/news/?id=1031")
        waitFor("news details") { news.screen is NewsDetailsFragment }
        val card = start("penza11://obretro/201")
        waitFor("card") { card.screen is VodCardFragment }
        val block = start("penza11://block/news")
        // The block link must end with the news block as the first visible row of the home list.
        waitFor("scrolled to the block") {
            block.screen is BlockFragment && (block.list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() ==
                block.holders.indexOfFirst { it.block.id == "news" }
        }
    }
}
