package app.vod.repository

import app.vod.model.Season
import app.vod.model.VodItem
import io.reactivex.Single

/**
 * The "vod" catalogue: pages of items, items by id and seasons with their episodes.
 */
interface VodDataSource {

    /**
     * Page number page (from 1) of size items.
     */
    fun getVodPage(size: Int, page: Int): Single<List<VodItem>>

    /**
     * Season number season (from 1) of the item, always from the network.
     */
    fun getSeason(vodId: String, season: Int): Single<Season>

    /**
     * The stored item, or else the item from the network.
     */
    fun loadVodItem(vodId: String): Single<VodItem>
}
