package app.search

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.vod.VodCardFragment
import backend.Backend
import com.google.firebase.FirebaseApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.nat.penza11.R
import testing.launchAtHome
import testing.screen
import testing.settle
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @Before
    fun setUp() {
        Backend.start()
        Backend.reset()
    }

    @After
    fun tearDown() = FirebaseApp.clearInstancesForTest()

    private fun searches() = Backend.requests().filter { it.contains("/v1/search") }

    @Test
    fun typingSearchesAfterAPausePagesByOffsetAndOpensTheCard() {
        val activity = launchAtHome()
        activity.showFragment(SearchFragment.newInstance(), "FRAGMENT_TAG_SEARCH")
        waitFor("search box") { activity.findViewById<TextView>(R.id.search_src_text) != null }
        val input = activity.findViewById<TextView>(R.id.search_src_text)
        val list = activity.findViewById<RecyclerView>(R.id.recycler)

        // two letters search nothing; three do, once typing pauses
        input.text = "ый"
        Thread.sleep(1500)
        waitFor("idle") { true }
        assertTrue(searches().isEmpty())
        input.text = "ый "
        waitFor("results") { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, searches().size)
        assertTrue(searches()[0].contains("offset=0"))
        val found = list.adapter!!.itemCount

        // the end of the list asks for the next page from the number of items shown
        waitFor("laid out") { list.findViewHolderForAdapterPosition(found - 1) != null }
        list.settle()
        waitFor("next page") { searches().size == 2 }
        assertTrue(searches()[1].contains("offset=$found"))

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor("card") { activity.screen is VodCardFragment }
    }
}
