/*
 * Reads and writes the locally stored categories, genres, and year and country filters. Reads come
 * as Single for a one-time result or Observable for ongoing results filtered by ids. The saves
 * return nothing, and clearCategories reports completion as a Completable.
 */
package app.data.db

import com.galbero.nat.obretro.data.entity.ObretroCategory
import com.galbero.nat.obretro.data.entity.ObretroGenre
import com.galbero.nat.obretro.data.entity.ObretroVideoCountryFilter
import com.galbero.nat.obretro.data.entity.ObretroVideoYearFilter
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Local store of the obretro configuration. The observe functions emit again whenever their
 * table changes.
 */
interface CatalogRepository {

    /**
     * Only items whose id is in the list are emitted.
     */
    fun observeCategories(ids: List<String>): Observable<List<ObretroCategory>>

    fun getCategories(): Single<List<ObretroCategory>>

    fun getYearFilters(): Single<List<ObretroVideoYearFilter>>

    /**
     * Returns nothing, so the work happens on the calling thread; the other saves work the same
     * way.
     */
    fun saveGenres(genres: List<ObretroGenre>)

    fun observeGenres(ids: List<String>): Observable<List<ObretroGenre>>

    /**
     * The genres of the category.
     */
    fun getGenres(category: ObretroCategory): Single<List<ObretroGenre>>

    fun saveCategories(categories: List<ObretroCategory>)

    fun clearCategories(): Completable

    fun getCountryFilters(): Single<List<ObretroVideoCountryFilter>>

    fun observeCountryFilters(ids: List<String>): Observable<List<ObretroVideoCountryFilter>>

    fun saveCountryFilters(filters: List<ObretroVideoCountryFilter>)

    fun saveYearFilters(filters: List<ObretroVideoYearFilter>)
}
