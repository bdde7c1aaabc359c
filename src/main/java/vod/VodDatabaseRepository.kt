package vod

import com.galbero.nat.vod.data.db.VodDatabase
import io.reactivex.Maybe
import app.vod.model.Season
import app.vod.model.VodItem

/**
 * Items go to the item DAO of the given database, the episodes of seasons to its episode DAO.
 */
class VodDatabaseRepository(private val database: VodDatabase) : VodLocalDao {

    override fun findById(id: String): Maybe<VodItem> {
        return database.itemDao().findById(id)
    }

    override fun insert(item: VodItem) {
        database.itemDao().insert(item)
    }

    override fun saveVodSeason(season: Season) {
        database.episodeDao().insert(season.episodes)
    }
}
