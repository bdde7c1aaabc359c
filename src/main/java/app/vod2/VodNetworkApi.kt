/*
 * Declares the raw vod service calls as Singles: a page of items, one item by id, and one season,
 * each wrapped in the backend's response types.
 */
package app.vod2

import app.vod.model.Season
import app.vod.model.VodItem
import com.galbero.natbase.data.network.entity.AppArrayResponse
import com.galbero.natbase.data.network.entity.AppResponse
import io.reactivex.Single

/**
 * Requests of the "vod" catalogue service.
 */
interface VodNetworkApi {

    fun requestVodItems(page: Int, pageSize: Int): Single<AppArrayResponse<VodItem>>

    fun requestVodItemById(vodId: String): Single<AppResponse<VodItem>>

    fun requestSeasonByVodId(vodId: String, season: Int): Single<AppResponse<Season>>
}
