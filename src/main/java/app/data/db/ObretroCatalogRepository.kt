/*
 * Exposes the catalog's categories, genres, year filters and country filters through one
 * interface, each method handing off to that table's DAO on ObretroDatabase. Reads return RxJava
 * Single or Observable streams, while the save methods write at once on the caller's thread. The
 * only method that spans tables is clearCategories, which empties all four tables.
 */
package app.data.db

import com.galbero.nat.obretro.data.db.ObretroDatabase
import com.galbero.nat.obretro.data.entity.ObretroCategory
import com.galbero.nat.obretro.data.entity.ObretroGenre
import com.galbero.nat.obretro.data.entity.ObretroVideoCountryFilter
import com.galbero.nat.obretro.data.entity.ObretroVideoYearFilter
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class ObretroCatalogRepository(private val database: ObretroDatabase) : CatalogRepository {

    /**
     * The DAO's Flowable is converted with toObservable, so backpressure is dropped and callers
     * get whatever the DAO emits for these ids.
     */
    override fun observeCategories(ids: List<String>): Observable<List<ObretroCategory>> {
        return database.categoryDao().getFlowable(ids).toObservable()
    }

    override fun getCategories(): Single<List<ObretroCategory>> {
        return database.categoryDao().getAll()
    }

    override fun getYearFilters(): Single<List<ObretroVideoYearFilter>> {
        return database.yearFilterDao().getAll()
    }

    /**
     * Saves are plain blocking calls with no Rx wrapper, so the thread that calls them does the
     * insert.
     */
    override fun saveGenres(genres: List<ObretroGenre>) {
        database.genreDao().insertAll(genres)
    }

    override fun observeGenres(ids: List<String>): Observable<List<ObretroGenre>> {
        return database.genreDao().getFlowable(ids).toObservable()
    }

    /**
     * Genres are looked up by the id list stored on the category, so a category with an empty list
     * yields whatever the DAO returns for no ids.
     */
    override fun getGenres(category: ObretroCategory): Single<List<ObretroGenre>> {
        return database.genreDao().getByIds(category.genres)
    }

    override fun saveCategories(categories: List<ObretroCategory>) {
        database.categoryDao().insertAll(categories)
    }

    /**
     * Despite its name this clears all four catalog tables; fromAction defers the work until
     * subscription, and each subscription clears again.
     */
    override fun clearCategories(): Completable {
        return Completable.fromAction { clearAllInTransaction(this) }
    }

    override fun getCountryFilters(): Single<List<ObretroVideoCountryFilter>> {
        return database.countryFilterDao().getAll()
    }

    override fun observeCountryFilters(ids: List<String>): Observable<List<ObretroVideoCountryFilter>> {
        return database.countryFilterDao().getFlowable(ids).toObservable()
    }

    override fun saveCountryFilters(filters: List<ObretroVideoCountryFilter>) {
        database.countryFilterDao().insertAll(filters)
    }

    override fun saveYearFilters(filters: List<ObretroVideoYearFilter>) {
        database.yearFilterDao().insertAll(filters)
    }

    private fun clearAllTables(database: ObretroDatabase) {
        database.categoryDao().deleteAll()
        database.genreDao().deleteAll()
        database.countryFilterDao().deleteAll()
        database.yearFilterDao().deleteAll()
    }

    /**
     * The four deletes run inside one runInTransaction block, in the order categories, genres,
     * country filters, year filters.
     */
    private fun clearAllInTransaction(repository: ObretroCatalogRepository) {
        val database = repository.database
        database.runInTransaction {
            clearAllTables(database)
        }
    }
}
