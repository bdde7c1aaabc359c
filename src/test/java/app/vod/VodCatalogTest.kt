/*
 * Tests the vod catalogue against the test backend. It pages the home row, opens the full grid
 * with the row's more button, then the episode list and the episode card. It also checks the
 * card's previous and next buttons, its player item, and its error after a stop. The open helpers
 * chain in order: grid, then episode list from its first row, then card. Each waits for loaded
 * content, so a test starts from any step by calling the matching helper.
 */
package app.vod

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.blocks.BlockFragment
import app.blocks.BlockHolder
import app.episode.EpisodeCardFragment
import app.episodes.EpisodeListFragment
import app.home.blocks.HorizontalListHolder
import app.liveplayer.PlayerItem
import app.vod.list.VodListFragment
import app.vod.model.VodEpisode
import app.vod.model.VodItemInfo
import backend.Backend
import com.galbero.natbase.ui.activity.main.MainActivity
import com.galbero.natbase.ui.activity.player.LivePlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.nat.penza11.R
import testing.BackendTest
import testing.launchAtHome
import testing.runFor
import testing.screen
import testing.startAtHome
import testing.waitFor
import ui.adapter.VodAdapter

/**
 * The "vod" catalogue (home row, full grid, episode list, episode card and its player item).
 */
@RunWith(RobolectricTestRunner::class)
class VodCatalogTest : BackendTest() {

    /**
     * The vod lists page by page number and limit, not by offset.
     */
    private fun vodPages() = Backend.requests().filter { it.contains("/vod.json?") }

    private fun openGrid(activity: MainActivity): VodListFragment {
        (homeRow<VodAdapter>(activity).parent as android.view.View).findViewById<android.view.View>(R.id.btn_more).performClick()
        val grid = awaitScreen<VodListFragment>(activity)
        waitFor("first page") { grid.find<RecyclerView>(R.id.content_list).count() > 0 }
        return grid
    }

    private fun openEpisodeList(activity: MainActivity): EpisodeListFragment {
        openGrid(activity).find<RecyclerView>(R.id.content_list).clickRow(0)
        val list = awaitScreen<EpisodeListFragment>(activity)
        waitFor("episodes") { list.find<RecyclerView>(R.id.content_list).count() > 0 }
        return list
    }

    private fun openEpisodeCard(activity: MainActivity, position: Int): EpisodeCardFragment {
        openEpisodeList(activity).find<RecyclerView>(R.id.content_list).clickRow(position)
        val card = awaitScreen<EpisodeCardFragment>(activity)
        waitFor("episode") { card.find<TextView>(R.id.description).text.isNotEmpty() }
        return card
    }

    @Test
    fun homeRowPagesAtItsEndAndMoreOpensTheGrid() {
        val activity = launchAtHome()
        val row = homeRow<VodAdapter>(activity)
        assertEquals(20, row.count())
        row.scrollToEnd()
        waitFor("second page") { row.count() == 24 }
        // Pages are numbered from 1 with 20 items each, so the end scroll asks for page 2 and
        // brings the count to 24.
        assertTrue(vodPages()[0].contains("limit=20") && vodPages()[0].contains("page=1"))
        assertTrue(vodPages()[1].contains("page=2"))
        openGrid(activity)
    }

    @Test
    fun homeRowBoundToABlockStillLoadingShowsPlaceholdersThatOpenNothing() {
        val activity = launchAtHome()
        val row = homeRow<VodAdapter>(activity)
        val blocks = (activity.screen as BlockFragment).find<RecyclerView>(R.id.list_block)
        // The home holder containing the row is found so it can be bound again with a BlockHolder
        // that has only the block and no items.
        val holder = blocks.findContainingViewHolder(row) as HorizontalListHolder
        // the home list binds the row again, now for a block whose items have not come yet
        holder.bind(BlockHolder((blocks.item(holder.bindingAdapterPosition) as BlockHolder).block))
        // Without items the row shows three placeholders.
        waitFor("placeholders") { row.count() == 3 && row.findViewHolderForAdapterPosition(0) != null }
        row.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The test runs 200 ms so any navigation the click started would have happened before it
        // checks that home is still showing.
        runFor(200)
        assertTrue(activity.screen is BlockFragment)
    }

    @Test
    fun gridShowsBigCardsPagedAndOpensTheEpisodeList() {
        val activity = launchAtHome()
        val grid = openGrid(activity)
        val cards = grid.find<RecyclerView>(R.id.content_list)
        assertEquals("Видеотека", grid.find<TextView>(R.id.toolbar_title).text.toString())
        assertEquals(20, cards.count())
        cards.scrollToEnd()
        waitFor("second page") { cards.count() == 24 }
        cards.clickRow(0)
        awaitScreen<EpisodeListFragment>(activity)
    }

    @Test
    fun episodeListShowsTheEpisodesFromTheServer() {
        val activity = launchAtHome()
        val list = openEpisodeList(activity)
        val rows = list.find<RecyclerView>(R.id.content_list)
        waitFor("title") { list.find<TextView>(R.id.toolbar_title).text.isNotEmpty() }
        assertEquals("Кухня с шефом", list.find<TextView>(R.id.toolbar_title).text.toString())
        // Episode ids come back in the server's order.
        assertEquals(listOf("v1-1-1", "v1-1-2", "v1-1-3"), (0 until rows.count()).map { (rows.item(it) as VodEpisode).id })
        rows.clickRow(1)
        awaitScreen<EpisodeCardFragment>(activity)
    }

    @Test
    fun episodeCardMovesThroughTheSeasonAndPlaysThePoster() {
        val activity = launchAtHome()
        val card = openEpisodeCard(activity, 0)
        val description = card.find<TextView>(R.id.description)
        assertEquals("Выпуск 1 сезона 1 программы «Кухня с шефом».", description.text.toString())
        assertTrue(card.find<TextView>(R.id.date_text).text.endsWith(" года"))
        // On the first episode there is no previous one, so the left button is disabled.
        assertFalse(card.find<android.view.View>(R.id.left_button).isEnabled)

        card.find<android.view.View>(R.id.right_button).performClick()
        waitFor("next episode") { description.text.startsWith("Выпуск 2") }
        assertTrue(card.find<android.view.View>(R.id.left_button).isEnabled)
        card.find<android.view.View>(R.id.left_button).performClick()
        waitFor("previous episode") { description.text.startsWith("Выпуск 1") }

        card.find<android.view.View>(R.id.poster_container).performClick()
        var intent: Intent? = null
        waitFor("player") { intent = shadowOf(activity).nextStartedActivity; intent != null }
        assertEquals(LivePlayerActivity::class.java.name, intent!!.component!!.className)
        val item = intent!!.getParcelableExtra<PlayerItem>("extra_item")!!
        assertEquals("vod", item.type)
        // The item for vod v1, season 1, episode v1-1-1, the one shown when the poster was
        // clicked.
        assertEquals(VodItemInfo("v1", 1, "v1-1-1"), item.info)
    }

    @Test
    fun episodeCardOfAnEpisodeOutsideTheSeasonKeepsItsErrorAfterAStop() {
        val controller = startAtHome()
        val card = EpisodeCardFragment()
        // The card gets vod v1 with episode v1-2-1, which per the test name lies outside the
        // season, so it shows its error view.
        card.arguments = Bundle().apply { putString("EXTRA_VOD_ID", "v1"); putString("EXTRA_EPISODE_ID", "v1-2-1") }
        controller.get().showFragment(card, "FRAGMENT_TAG_EPISODE_CARD")
        val error = awaitScreen<EpisodeCardFragment>(controller.get()).find<android.view.View>(R.id.view_base_error_root)
        waitFor("error") { error.isShown }
        // A full pause, stop, start and resume cycle. The error view must still be shown
        // afterwards.
        controller.pause().stop().start().resume()
        assertTrue(error.isShown)
    }
}
