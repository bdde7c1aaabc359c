/*
 * Checks the search screen reached from the catalogue's menu. A query shorter than three
 * characters sends nothing. A longer one is sent once typing pauses. The end of the list asks for
 * the next page at an offset equal to the items shown, and a row opens the card. searches()
 * filters the backend's whole request log, so the counts run from the start of the test.
 */
package app.search

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.filter.ObretroVodListFragment
import app.vod.VodCardFragment
import backend.Backend
import com.galbero.natbase.data.entity.Block
import com.galbero.natbase.data.entity.DataParameter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.nat.penza11.R
import testing.BackendTest
import testing.launchAtHome
import testing.screen
import testing.settle
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class SearchTest : BackendTest() {

    private fun searches() = Backend.requests().filter { it.contains("/v1/search") }

    @Test
    fun typingSearchesAfterAPausePagesByOffsetAndOpensTheCard() {
        val activity = launchAtHome()
        val films = Block("obretro-films", "Фильмы", "content_obretro_v1", "list", null, null, null,
            listOf(DataParameter("category_id", "1")))
        activity.showFragment(ObretroVodListFragment.newInstance(films), "FRAGMENT_TAG_OBRETRO_VOD_LIST")
        waitFor("catalogue") { (activity.screen as? ObretroVodListFragment)?.isResumed == true }
        // the catalogue's menu opens the search
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_search))
        waitFor("search") { activity.screen is SearchFragment }
        waitFor("search box") { activity.findViewById<TextView>(R.id.search_src_text) != null }
        val input = activity.findViewById<TextView>(R.id.search_src_text)
        val list = activity.findViewById<RecyclerView>(R.id.recycler)

        // two letters search nothing; three do, once typing pauses
        input.text = "ый"
        // This is a real sleep past the typing pause, followed by a looper flush. If two letters
        // triggered a search, its request would already be logged.
        Thread.sleep(1500)
        waitFor("idle") { true }
        assertTrue(searches().isEmpty())
        // The trailing space brings the query to three characters, enough to search.
        input.text = "ый "
        waitFor("results") { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, searches().size)
        assertTrue(searches()[0].contains("offset=0"))
        val found = list.adapter!!.itemCount

        // the end of the list asks for the next page from the number of items shown, and the page
        // (of the query as typed, ending in a space) is added to the list
        var pageAdded = false
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // This records whether the latest insertion began right after the first page, meaning
            // the next page was appended rather than replacing the list.
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { pageAdded = positionStart == found }
        })
        waitFor("laid out") { list.findViewHolderForAdapterPosition(found - 1) != null }
        list.settle()
        waitFor("next page") { searches().size == 2 }
        // The offset is the count shown. For example, if the first page shows 20 items, the next
        // request carries offset=20.
        assertTrue(searches()[1].contains("offset=$found"))
        waitFor("next page added") { pageAdded }

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor("card") { activity.screen is VodCardFragment }
    }
}
