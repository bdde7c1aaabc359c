/*
 * A video catalogue source. Completable steps set up or clear state, Single calls answer lookups,
 * and Observable calls answer filtered id queries. Several members are aliases with default bodies
 * that only forward, so an implementation need override only the target.
 */
package obretro

import com.galbero.nat.obretro.data.entity.ObretroCategory
import com.galbero.nat.obretro.data.entity.ObretroGenre
import com.galbero.nat.obretro.data.entity.ObretroVideoCountryFilter
import com.galbero.nat.obretro.data.entity.ObretroVideoYearFilter
import com.galbero.nat.obretro.data.entity.ObretroVodItem
import com.galbero.nat.obretro.data.entity.ObretroVodListItem
import com.galbero.nat.obretro.data.entity.Sources
import com.galbero.nat.obretro.data.entity.Tokens
import com.galbero.natbase.data.entity.Block
import com.galbero.natbase.data.entity.DataParameter
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The obretro catalogue: configuration (categories, genres, countries, years) kept in the obretro
 * database, video lists, search, cards, streams and the partner tokens.
 */
interface ObretroDataSource {

    /** Clears the stored configuration. */
    fun clearCache(): Completable

    /**
     * By default initialize only clears the stored configuration and loads nothing new.
     */
    fun initialize(): Completable = clearCache()

    /** Loads the configuration and stores it. */
    fun loadConfiguration(): Completable

    /**
     * This default calls loadConfiguration, so overriding that method changes both.
     */
    fun loadObretroConfig(): Completable = loadConfiguration()

    /** Forgets the partner tokens and the obretro cookies. */
    fun clearTokens(): Completable

    /**
     * By default this forgets tokens and cookies through clearTokens.
     */
    fun clearAuthData(): Completable = clearTokens()

    /**
     * These take id lists and return Observable, while the overloads without ids return Single.
     */
    fun getCategories(ids: List<String>): Observable<List<ObretroCategory>>

    fun getGenres(ids: List<String>): Observable<List<ObretroGenre>>

    fun getCountries(ids: List<String>): Observable<List<ObretroVideoCountryFilter>>

    fun getCachedCategories(): Single<List<ObretroCategory>>

    /**
     * With no ids this reads the cached list instead of sending a filtered request.
     */
    fun getCategories(): Single<List<ObretroCategory>> = getCachedCategories()

    fun getCountries(): Single<List<ObretroVideoCountryFilter>>

    /** The genres of the category. */
    fun getGenres(category: ObretroCategory): Single<List<ObretroGenre>>

    fun getYears(): Single<List<ObretroVideoYearFilter>>

    fun getVodItem(id: String): Single<ObretroVodItem>

    /** The videos of a home block, by its data parameters. */
    fun getContent(block: Block): Single<List<ObretroVodListItem>>

    /** A page of videos; the parameters carry the filters and the offset. */
    fun loadPage(params: List<DataParameter>): Single<List<ObretroVodListItem>>

    /**
     * Paging is by offset, the same way loadPage carries an offset in its parameters.
     */
    fun search(text: String, offset: Int): Single<List<ObretroVodListItem>>

    fun loadSourcesById(id: String): Single<Sources>

    /** The stored partner tokens while valid, else new ones (stored). */
    fun getTokens(): Single<Tokens>

    /**
     * By default this is getTokens, so it reuses valid stored tokens instead of always fetching
     * new ones.
     */
    fun requestAccessToken(): Single<Tokens> = getTokens()
}
