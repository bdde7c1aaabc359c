/*
 * Drives the news feed end to end against the test backend. The first test opens the feed from a
 * home that has already loaded its news. It pages to the end and checks the day headers and the
 * source footer. It then fires a refresh and opens a row's details. The time zone is pinned around
 * noon before each test and reset to the system default afterwards, so the "today" grouping does
 * not depend on when the test runs. The second test uses the adapter alone and checks that its
 * link row is announced to observers.
 */
package app.news

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.home.blocks.BlockAdapter
import app.blocks.BlockHolder
import app.epg.ui.PagedNewsAdapter
import backend.Backend
import com.galbero.natbase.data.entity.Block
import java.util.TimeZone
import newsdetails.NewsDetailsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.nat.penza11.R
import testing.BackendTest
import testing.launchAtHome
import testing.useZoneAtNoon
import testing.screen
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class NewsListTest : BackendTest() {

    @Before
    fun setUp() = useZoneAtNoon()

    @After
    fun tearDown() = TimeZone.setDefault(null)

    /**
     * Only news page requests are counted. Taking the size before an action and dropping that many
     * afterwards leaves just the requests that action caused.
     */
    private fun pages() = Backend.requests().filter { it.contains("/news?") }

    @Test
    fun feedPagesByDayFromTheServerEndsWithTheFooterAndRefreshes() {
        val activity = launchAtHome()
        // opened from a home whose news block has loaded (and stored) its news, as a person opens it
        val blocks = activity.findViewById<RecyclerView>(R.id.list_block).adapter as BlockAdapter
        // The feed is opened only after the home news block has its payload, so it starts from
        // stored news and not from an empty store.
        waitFor("home's news block") { blocks.getItems()!!.any { (it as BlockHolder).block.type == "short_news_list" && it.hasPayload() } }
        val before = pages().size
        activity.showFragment(NewsFragmentFactory.newInstance(Block("news", "Новости", "short_news_list", "list", null, null, null)), "news_fragment")
        // Twenty rows is the first page, and the later offset=20 check relies on that page size.
        waitFor("first page") { (activity.findViewById<RecyclerView>(R.id.content_list)?.adapter?.itemCount ?: 0) >= 20 }
        val list = activity.findViewById<RecyclerView>(R.id.content_list)
        val adapter = list.adapter as PagedNewsAdapter
        assertTrue(activity.findViewById<TextView>(R.id.toolbar_title).text.startsWith("Новости - "))

        // scrolling to the end loads the rest (32 news), then the source footer is the last row
        waitFor("all pages and the footer") {
            // Scrolling again on every poll lets each newly added page trigger the next load. 32
            // news plus one footer gives 33 rows, with the footer at index 32.
            list.scrollToPosition(adapter.itemCount - 1)
            adapter.itemCount == 33 && adapter.getItemViewType(32) == 1
        }
        assertTrue(pages().drop(before).any { it.contains("offset=20") })
        list.scrollToPosition(32)
        waitFor("footer text") {
            list.findViewHolderForAdapterPosition(32)?.itemView?.let { (it as TextView).text.toString() } ==
                "Новости телеканала. Перепечатка со ссылкой на источник."
        }
        // rows are grouped by day: the newest under "today", older days under their own header
        assertTrue(adapter.getHeaderId(0) != adapter.getHeaderId(31))
        // The header is created and bound directly on the adapter, because the day header is not a
        // row the list lays out.
        val header = adapter.onCreateHeaderViewHolder(list)
        adapter.onBindHeaderViewHolder(header, 0)
        assertEquals("Сегодня", (header.itemView as TextView).text.toString())

        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_container)
        // The refresh listener is a private field, so reflection reads it and calls onRefresh as a
        // swipe would, without simulating touch.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        val loaded = pages().size
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // A refresh restarts paging, so success means a new request from offset 0 after the count
        // taken just before it.
        waitFor("reloaded from offset 0") { pages().drop(loaded).any { it.contains("offset=0") } }

        list.scrollToPosition(0)
        waitFor("row") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor("details") { activity.screen is NewsDetailsFragment }
    }

    @Test
    fun theEndOfAFeedWithoutASourceLabelAnnouncesNoFooterRow() {
        val adapter = PagedNewsAdapter({}, {})
        // The count starts at the current itemCount and follows inserts and removals. The final
        // assertion fails if the link flag changes itemCount without notifying observers.
        var announced = adapter.itemCount
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { announced += itemCount }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { announced -= itemCount }
        })
        adapter.showLinkItem = true
        assertEquals(adapter.itemCount, announced)
    }
}
