/*
 * Tests the obretro catalogue against the test backend. It covers the paged poster grid under
 * filter chips, how the list releases its adapters when replaced, and the filter dialog's OK and
 * cancel. It also covers the film and series cards and the three outcomes of the watch button:
 * sign-in, the buy dialog or the player. Most tests start from launchCatalogue so the filter names
 * are stored first. openList and openCard wait until their screen is usable before returning.
 * awaitPlayer reads the player intent the card started.
 */
package app.vod

import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.recyclerview.widget.RecyclerView
import app.authorization.AuthorizationFragment
import app.filter.Filter
import app.filter.ObretroVodListFragment
import app.filter.dialog.FilterDialog
import app.liveplayer.PlayerItem
import app.search.SearchFragment
import commands.OpenPlayerCommand
import backend.Backend
import com.galbero.nat.obretro.data.entity.ObretroVodItemInfo
import com.galbero.natbase.data.entity.Block
import com.galbero.natbase.data.entity.DataParameter
import com.galbero.natbase.ui.activity.main.MainActivity
import com.galbero.natbase.ui.activity.player.LivePlayerActivity
import dialog.buy.ServiceBuyDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.nat.penza11.R
import testing.BackendTest
import testing.screen
import testing.signIn
import testing.waitFor

/**
 * The obretro catalogue (list with filters, filter dialog, card, watch, trailer) and how
 * home reaches it.
 */
@RunWith(RobolectricTestRunner::class)
class ObretroCatalogTest : BackendTest() {

    /**
     * The films block, category 1, which the list sends as category_id=1 in every page request.
     */
    private val films = Block("obretro-films", "Фильмы", "content_obretro_v1", "list", null, null, null,
        listOf(DataParameter("category_id", "1")))

    private fun openList(activity: MainActivity): ObretroVodListFragment {
        activity.showFragment(ObretroVodListFragment.newInstance(films), "FRAGMENT_TAG_OBRETRO_VOD_LIST")
        val list = awaitScreen<ObretroVodListFragment>(activity)
        // The helper returns only after the first page has arrived, so callers can count posters
        // right away.
        waitFor("first page") { list.find<RecyclerView>(R.id.content_list).count() > 0 }
        return list
    }

    private fun openCard(activity: MainActivity, id: String): VodCardFragment {
        activity.showFragment(VodCardFragment.newInstance(ObretroVodItemInfo(id)), "FRAGMENT_TAG_OBRETRO_VOD_CARD")
        val card = awaitScreen<VodCardFragment>(activity)
        // The card is ready once its payment animator shows the watch button, which callers click
        // next.
        waitFor("watch button") {
            val animator = card.find<ViewAnimator>(R.id.btn_payment_detail_card)
            animator.isShown && animator.currentView.id == R.id.btn_see_film
        }
        return card
    }

    /**
     * Matches list requests only. Item info requests go to /v1/video/info, which has no question
     * mark directly after video.
     */
    private fun videoRequests() = Backend.requests().filter { it.contains("/v1/video?") }

    @Test
    fun listShowsPagedPostersUnderFilterChips() {
        val list = openList(launchCatalogue())
        val grid = list.find<RecyclerView>(R.id.content_list)
        val chips = list.find<RecyclerView>(R.id.catalog_filter_view)

        assertEquals("Каталог: Фильмы", list.find<TextView>(R.id.toolbar_title).text.toString())
        assertEquals(listOf("Фильмы", "Любой жанр", "Любая страна", "Любой год"),
            (0 until chips.count()).map { (chips.item(it) as Filter).currentTitle })
        // The first page holds 20 posters.
        assertEquals(20, grid.count())

        grid.scrollToEnd()
        // 24 is the first page's 20 plus 4 from the second.
        waitFor("second page") { grid.count() == 24 }
        // Only paged requests are kept, so pages[0] and pages[1] are the first and second pages in
        // order.
        val pages = videoRequests().filter { it.contains("offset=") }
        assertTrue(pages[0].contains("category_id=1") && pages[0].contains("offset=0"))
        assertTrue(pages[1].contains("category_id=1") && pages[1].contains("offset=20"))
    }

    @Test
    fun listReplacedByAnotherScreenLetsGoOfItsViewAndComesBackWithItsPosters() {
        val activity = launchCatalogue()
        // The list is replaced rather than added, so replacing it with search destroys its view.
        activity.replaceFragment(R.id.full_screen_container, ObretroVodListFragment.newInstance(films), "FRAGMENT_TAG_OBRETRO_VOD_LIST")
        val list = awaitScreen<ObretroVodListFragment>(activity)
        waitFor("first page") { list.find<RecyclerView>(R.id.content_list).count() > 0 }
        val adapters = listOf(list.find<RecyclerView>(R.id.content_list).adapter!!, list.find<RecyclerView>(R.id.catalog_filter_view).adapter!!)

        activity.replaceFragment(R.id.full_screen_container, SearchFragment.newInstance(), "FRAGMENT_TAG_SEARCH")
        awaitScreen<SearchFragment>(activity)
        // After the list's view is destroyed, neither its grid adapter nor its chip adapter may
        // still be observed.
        assertTrue(adapters.none { it.hasObservers() })
        activity.onBackPressed()
        awaitScreen<ObretroVodListFragment>(activity)
        // Back rebuilds the view, and it must show the same 20 posters and 4 chips again.
        assertEquals(20, list.find<RecyclerView>(R.id.content_list).count())
        assertEquals(4, list.find<RecyclerView>(R.id.catalog_filter_view).count())
    }

    @Test
    fun filterDialogPickAndAgreeReloadsDisagreeKeeps() {
        val list = openList(launchCatalogue())
        val chips = list.find<RecyclerView>(R.id.catalog_filter_view)

        // The chips run category, genre, country, year, so index 2 is the country chip and index 1
        // the genre chip.
        chips.clickRow(2)
        waitFor("country dialog") { (list.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG_FILTER") as? FilterDialog)?.isResumed == true }
        var dialog = list.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG_FILTER") as FilterDialog
        val countries = dialog.find<RecyclerView>(R.id.contentfilter_view)
        assertEquals(5, countries.count())
        countries.clickRow(2)
        dialog.find<Button>(R.id.tv_ok).performClick()
        // Both conditions must hold: a request with country=2 was sent, and the grid now shows
        // that result's 6 items.
        waitFor("reload by country") { videoRequests().any { it.contains("country=2") } && list.find<RecyclerView>(R.id.content_list).count() == 6 }
        assertEquals("США", (chips.item(2) as Filter).currentTitle)

        // Requests are counted before the genre dialog opens, so an equal count after cancel shows
        // cancel sent nothing.
        val before = videoRequests().size
        // This waits for the country dialog to go first, so the next lookup by tag finds the genre
        // dialog and not the closing one.
        waitFor("country dialog closed") { list.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG_FILTER") == null }
        chips.clickRow(1)
        waitFor("genre dialog") { (list.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG_FILTER") as? FilterDialog)?.isResumed == true }
        dialog = list.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG_FILTER") as FilterDialog
        dialog.find<RecyclerView>(R.id.contentfilter_view).clickRow(1)
        dialog.find<Button>(R.id.tv_cancel).performClick()
        waitFor("dialog closed") { list.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG_FILTER") == null }
        assertEquals("Любой жанр", (chips.item(1) as Filter).currentTitle)
        assertEquals(before, videoRequests().size)
    }

    @Test
    fun cardShowsTheItemAndSeriesSeasonsExpand() {
        val activity = launchCatalogue()
        val film = openCard(activity, "101")
        // countries, genres and the category come from the catalogue one by one
        waitFor("details from the catalogue") {
            listOf(R.id.tv_film_genre, R.id.toolbar_title).all { film.find<TextView>(it).text.isNotEmpty() } &&
                film.find<TextView>(R.id.tv_film_year_and_country).text.contains(",")
        }
        assertEquals("Северный ветер", film.find<TextView>(R.id.tv_film_title).text.toString())
        assertEquals("1985, Россия", film.find<TextView>(R.id.tv_film_year_and_country).text.toString())
        assertEquals("Драма, Комедия", film.find<TextView>(R.id.tv_film_genre).text.toString())
        assertEquals("90 мин., 0+", film.find<TextView>(R.id.tv_film_duration).text.toString())
        assertEquals("Кинопоиск - 5.8, IMDb - 5.5", film.find<TextView>(R.id.tv_film_rating).text.toString())
        assertTrue(film.find<TextView>(R.id.tv_description).text.isNotEmpty())
        assertEquals("Фильмы", film.find<TextView>(R.id.toolbar_title).text.toString())
        assertTrue(film.find<Button>(R.id.btn_see_trailer).isShown)

        // Series 201 has two seasons. Only the first season's list is shown until the second
        // header is clicked.
        val series = openCard(activity, "201")
        val seasons = series.find<android.widget.LinearLayout>(R.id.seasons_container)
        assertEquals(2, seasons.childCount)
        val first = seasons.getChildAt(0).findViewById<RecyclerView>(R.id.serials_season)
        val second = seasons.getChildAt(1).findViewById<RecyclerView>(R.id.serials_season)
        assertTrue(first.isShown && !second.isShown)
        assertEquals(3, first.count())
        // Clicking the second season header opens it and collapses the first, so only one season
        // shows at a time.
        seasons.getChildAt(1).performClick()
        assertTrue(!first.isShown && second.isShown)
    }

    @Test
    fun watchWithoutUserOpensSignInWithTheCommand() {
        val activity = launchCatalogue()
        openCard(activity, "101").find<Button>(R.id.btn_see_film).performClick()
        val signIn = awaitScreen<AuthorizationFragment>(activity)
        // The sign-in screen receives the open-player command for item 101 under EXTRA_COMMAND.
        assertEquals(OpenPlayerCommand(ObretroVodItemInfo("101")), signIn.requireArguments().getParcelable<OpenPlayerCommand>("EXTRA_COMMAND"))
    }

    @Test
    fun watchWithoutActiveServiceOffersIt() {
        val activity = launchCatalogue()
        // signIn runs off the main thread, as the app's account calls do.
        offMain { signIn() }
        openCard(activity, "101").find<Button>(R.id.btn_see_film).performClick()
        // The user is signed in but has no active service, so the watch tap ends in the buy
        // dialog.
        waitFor("buy dialog") { activity.supportFragmentManager.findFragmentByTag("DIALOG_TAG_BUY") is ServiceBuyDialog }
    }

    @Test
    fun watchWithActiveServicePlaysTheItem() {
        val activity = launchCatalogue()
        // The cinema service is activated before sign-in, so the card shows the watch label and
        // the tap plays the item.
        Backend.activateService("cinema")
        offMain { signIn() }
        val card = openCard(activity, "102")
        assertEquals("Смотреть", card.find<Button>(R.id.btn_see_film).text.toString())
        card.find<Button>(R.id.btn_see_film).performClick()
        val item = awaitPlayer(activity)
        assertEquals("obretro_vod", item.type)
        // The film's player item and the trailer's item below differ only in the third argument.
        assertEquals(ObretroVodItemInfo("102", false, false, null, null), item.info)
    }

    @Test
    fun trailerPlaysWithoutChecks() {
        val activity = launchCatalogue()
        val card = openCard(activity, "101")
        card.find<Button>(R.id.btn_see_trailer).performClick()
        // There is no sign-in and no service, yet the trailer still reaches the player.
        assertEquals(ObretroVodItemInfo("101", false, true, null, null), awaitPlayer(activity).info)
    }

    @Test
    fun homeRowAndDeepLinkOpenTheCard() {
        val activity = launchCatalogue()
        homeRow<app.ui.catalog.VodAdapter>(activity).clickRow(0)
        awaitScreen<VodCardFragment>(activity)
        // The home row's first poster is item 101, so its card asks the backend for that item's
        // info.
        waitFor("item requested") { Backend.requests().any { it.contains("/v1/video/info") && it.contains("id=101") } }

        // A deep link to item 201 opens the card in a newly built activity.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("penza11://obretro/201"))
        val linked = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()
        awaitScreen<VodCardFragment>(linked)
        waitFor("linked item") { Backend.requests().any { it.contains("/v1/video/info") && it.contains("id=201") } }
    }

    private fun awaitPlayer(activity: MainActivity): PlayerItem {
        var intent: Intent? = null
        // nextStartedActivity hands out each started intent once, so the poll stores it when it
        // appears.
        waitFor("player") { intent = shadowOf(activity).nextStartedActivity; intent != null }
        assertEquals(LivePlayerActivity::class.java.name, intent!!.component!!.className)
        return intent!!.getParcelableExtra("extra_item")!!
    }
}
