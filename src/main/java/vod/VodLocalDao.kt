/*
 * Local store of vod items and seasons. getVodItemById and saveVodItem only forward to findById
 * and insert, so an implementer supplies three methods.
 */
package vod

import app.vod.model.Season
import app.vod.model.VodItem
import io.reactivex.Maybe

/**
 * Local copies of "vod" items and of the episodes of loaded seasons.
 */
interface VodLocalDao {

    fun findById(id: String): Maybe<VodItem>

    fun getVodItemById(id: String): Maybe<VodItem> = findById(id)

    fun insert(item: VodItem)

    fun saveVodItem(item: VodItem) = insert(item)

    fun saveVodSeason(season: Season)
}
