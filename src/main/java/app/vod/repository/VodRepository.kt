/*
 * Serves VOD data by unwrapping network responses and saving single items and seasons locally. A
 * single item is read from local storage first. It is downloaded and saved only when that lookup
 * yields nothing. Item pages are fetched from the network and are not saved.
 */
package app.vod.repository

import app.vod2.VodNetworkApi
import app.vod.model.Season
import app.vod.model.VodItem
import com.galbero.natbase.data.network.entity.AppArrayResponse
import com.galbero.natbase.data.network.entity.AppResponse
import io.reactivex.Single
import vod.VodLocalDao

class VodRepository(private val network: VodNetworkApi,
                    private val local: VodLocalDao) : VodDataSource {

    /**
     * The !! throws NullPointerException on a missing result, and the cast throws
     * ClassCastException on any other type; either error fails the Single.
     */
    private fun extractVodItem(it: AppResponse<*>) = it.result!! as VodItem

    private fun extractVodItems(it: AppArrayResponse<*>) = it.result as List<VodItem>

    private fun downloadVodItem(vodId: String): Single<VodItem> =
            network.requestVodItemById(vodId)
                    .map(::extractVodItem)
                    .doOnSuccess(local::saveVodItem)

    private fun extractVodSeason(it: AppResponse<*>) =
            it.result!! as Season

    override fun getVodItems(page: Int, size: Int): Single<List<VodItem>> =
            network.requestVodItems(page, size).map { extractVodItems(it) }

    override fun getSeason(vodId: String, season: Int): Single<Season> =
            network.requestSeasonByVodId(vodId, season)
                    .map(::extractVodSeason)
                    .doOnSuccess(local::saveVodSeason)

    override fun getVodItem(vodId: String): Single<VodItem> =
            local.getVodItemById(vodId).switchIfEmpty(downloadVodItem(vodId))


}
