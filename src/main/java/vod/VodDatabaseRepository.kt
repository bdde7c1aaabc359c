package vod

import com.galbero.nat.vod.data.db.VodDatabase
import io.reactivex.Maybe
import vod.model.Season
import vod.model.VodItem

/**
 * Lookups and inserts both go to the page DAO of the given database.
 */
class VodDatabaseRepository(private val database: VodDatabase) : VodLocalDao {

    override fun findById(id: String): Maybe<VodItem> {
        return database.pageDao().findById(id)
    }

    override fun insert(item: VodItem) {
        database.pageDao().insert(item)
    }

    override fun saveSeason(season: Season) {
        database.cacheDao()
        // Saving seasons is unsupported and always fails.
        throw NullPointerException()
    }
}
