package vod

import com.galbero.nat.vod.data.db.VodDatabase
import io.reactivex.Maybe
import app.vod.model.Season
import app.vod.model.VodItem

/**
 * Items go to the page DAO of the given database, the episodes of seasons to its cache DAO.
 */
class VodDatabaseRepository(private val database: VodDatabase) : VodLocalDao {

    override fun findById(id: String): Maybe<VodItem> {
        return database.pageDao().findById(id)
    }

    override fun insert(item: VodItem) {
        database.pageDao().insert(item)
    }

    override fun saveVodSeason(season: Season) {
        database.cacheDao().insert(season.episodes)
    }
}
