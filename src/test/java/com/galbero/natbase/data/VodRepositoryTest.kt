/*
 * Checks the VOD repository's paging parameters and its caching of single items against the test
 * backend.
 */
package com.galbero.natbase.data

import app.core.getVodRepository
import backend.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.BackendTest

@RunWith(RobolectricTestRunner::class)
class VodRepositoryTest : BackendTest() {

    private val vod get() = getVodRepository()

    @Test
    fun pagesGoOutAsLimitAndPage() {
        val second = vod.getVodPage(10, 2).io()
        assertEquals(10, second.size)
        // The page size goes out as limit and the page number as page. Page 2 is the second page,
        // not the third.
        assertTrue(Backend.requests().last().endsWith("/vod.json?limit=10&page=2"))
        // With size 10, page 2 starts where item 10 of a 20-item first page sits, which shows that
        // pages are numbered from 1.
        assertEquals(vod.getVodPage(20, 1).io()[10], second[0])
    }

    @Test
    fun itemIsKeptAndSeasonsLoad() {
        val item = vod.getVodPage(1, 1).io()[0]
        assertEquals(item, vod.loadVodItem(item.id).io())
        val requests = Backend.requests().size
        assertEquals(item, vod.loadVodItem(item.id).io())
        // The second load of the same id sent no request, so the item was kept after the first
        // load.
        assertEquals(requests, Backend.requests().size)

        // Season 1 is loaded from the item's episode source. Every episode must carry a play URL.
        val season = vod.getSeason(item.getEpisodeSource(), 1).io()
        assertTrue(season.episodes.isNotEmpty())
        assertTrue(season.episodes.all { it.playUrl.isNotEmpty() })
    }
}
