/*
 * Checks that the obretro repository keeps the configuration it loads in its own local store.
 * Categories, genres, countries and years are then read back from that store, and initialize()
 * empties it. A second test takes a content block for category 1 through listing, offset paging,
 * item lookup, title search and stream lookup.
 */
package com.galbero.natbase.data

import app.core.getObretroRepository
import com.galbero.natbase.data.entity.Block
import com.galbero.natbase.data.entity.DataParameter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.BackendTest

@RunWith(RobolectricTestRunner::class)
class ObretroRepositoryTest : BackendTest() {

    private val obretro get() = getObretroRepository()

    @Test
    fun configurationGoesIntoItsDatabase() {
        obretro.loadObretroConfig().io()

        val categories = obretro.getCategories().io()
        assertTrue(categories.any { it.path == "films" })
        val films = categories.first { it.path == "films" }
        // The genres found for a category must match that category's genre ids exactly. Both are
        // compared as sets, so order and duplicates do not count.
        assertEquals(films.genres.toSet(), obretro.getGenres(films).io().map { it.id }.toSet())
        assertTrue(obretro.getCountries().io().isNotEmpty())
        assertTrue(obretro.getYears().io().isNotEmpty())
        // This lookup by id list returns an Observable, and first() blocks for its first emission.
        assertEquals(listOf(films), obretro.getCategories(listOf(films.id)).first())

        obretro.initialize().io()
        // After initialize() no categories are left, so loading the configuration again requires a
        // fresh loadObretroConfig().
        assertTrue(obretro.getCategories().io().isEmpty())
    }

    @Test
    fun listSearchInfoAndStream() {
        val block = Block("b", null, "content_obretro_v1", "alone", null, null, null,
            listOf(DataParameter("category_id", "1")))
        val films = obretro.getContent(block).io()
        assertTrue(films.isNotEmpty())
        val next = obretro.loadPage(listOf(DataParameter("category_id", "1"), DataParameter("offset", "1"))).io()
        // Offset 1 moves the list by one item, so films[1] must be the first item of the new page.
        assertEquals(films[1].id, next[0].id)

        val film = obretro.getVodItem(films[0].id).io()
        assertFalse(film.isSerial())
        // Searches for the first four characters of the title, starting at position 0. The film
        // must be among the results.
        assertTrue(obretro.search(film.title.substring(0, 4), 0).io().any { it.id == film.id })
        assertTrue(obretro.loadSourcesById(film.id).io().url!!.isNotEmpty())
    }
}
