package vod

import app.vod.model.Season
import app.vod.model.VodItem
import io.reactivex.Maybe

/**
 * Local copies of "vod" items and of the episodes of loaded seasons.
 */
interface VodLocalDao {

    fun getVodItemById(id: String): Maybe<VodItem>

    fun saveVodItem(item: VodItem)

    fun saveVodSeason(season: Season)
}
