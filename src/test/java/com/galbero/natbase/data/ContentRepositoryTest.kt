/*
 * Checks the content data store against the backend that BackendTest provides, and blocks on each
 * Rx call with the io helpers so that Room runs off the test thread. The start-up test chains the
 * steps in a fixed order: clear the cache, reset the obretro store, load the API URLs, then fetch
 * the main page screen. Each later step reads what an earlier one stored. The other tests cover
 * the current channel and its EPG, news paging with its neighbours, and registering and then
 * removing a push target.
 */
package com.galbero.natbase.data

import app.core.getDataStore
import app.core.getObretroRepository
import backend.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.BackendTest

@RunWith(RobolectricTestRunner::class)
class ContentRepositoryTest : BackendTest() {

    /**
     * This is a getter, so every use calls getDataStore() again and the class never keeps an
     * instance of its own.
     */
    private val content get() = getDataStore()

    @Test
    fun startUpClearsLoadsUrlsScreenAndDescriptions() {
        val screen = content.clearCache()
            .andThen(getObretroRepository().initialize())
            .andThen(content.loadApiUrls())
            .andThen(content.getPageScreen("main"))
            .io()

        // The main screen must include a short_epg block, and every block on it must be marked as
        // supported.
        assertTrue(screen.blocks.any { it.type == "short_epg" })
        assertTrue(screen.blocks.all { it.supported })
        val names = content.getDescriptions().io().map { it.name }
        assertTrue(names.containsAll(listOf("PrivacyPopupTitle", "PrivacyPopupText", "NewsFooter", "Copyright")))
    }

    @Test
    fun channelAndEpgOnAirFirst() {
        val channel = content.getChannel().io()
        assertEquals(1, channel.number)

        // Asks for at most five programmes around the current time. The first one must be on air
        // at the moment the test reads the clock.
        val near = content.getNearEpg(5, channel.id).io()
        val now = System.currentTimeMillis()
        assertTrue(near.size in 1..5)
        assertTrue(near[0].playedAt(now))
        // The full EPG for the channel holds only programmes whose liveId is that channel's id.
        assertTrue(content.getEpgPrograms(channel.id).io().all { it.liveId == channel.id })
    }

    @Test
    fun newsPagesAndNeighbours() {
        val page = content.getNews(20).io()
        assertEquals(20, page.size)
        // Looking an item up by id returns an item equal to the one on the page.
        assertEquals(page[0], content.getNewsById(page[0].id).io())

        // the last of a full page: the older neighbour comes from the next page (offset 20)
        val older = onIo { content.getNextNews(page[19]) }
        assertNotNull(older)
        assertTrue(older!!.timestamp <= page[19].timestamp)
        // The request log shows the neighbour was fetched with limit 20 and offset 20, which is
        // the page after the first.
        assertTrue(Backend.requests().any { it.contains("/news?limit=20&offset=20") })
        // The previous neighbour of page[1] is page[0], so "previous" steps toward the start of
        // the list.
        assertEquals(page[0], onIo { content.getPreviousNews(page[1]) })
    }

    @Test
    fun pushTargetSavedAndDeleted() {
        assertTrue(content.savePushToken("ad-1", "push-1").io())
        assertTrue(Backend.pushTargets().any { it.userId == "ad-1" && it.token == "push-1" })

        // A null push token removes the user's target instead of saving a new one. The call still
        // reports success.
        assertTrue(content.savePushToken("ad-1", null).io())
        assertTrue(Backend.pushTargets().none { it.userId == "ad-1" })
    }
}
