/*
 * Declares the vod catalogue repository as RxJava Singles; the aliases below only rename calls or
 * reorder their arguments.
 */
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
    fun getVodItems(page: Int, size: Int): Single<List<VodItem>>

    /**
     * Takes size before page and swaps them: getVodPage(20, 3) calls getVodItems(3, 20), which is
     * the third page of twenty items.
     */
    fun getVodPage(size: Int, page: Int): Single<List<VodItem>> = getVodItems(page, size)

    /**
     * Season number season (from 1) of the item, always from the network.
     */
    fun getSeason(vodId: String, season: Int): Single<Season>

    /**
     * The stored item, or else the item from the network.
     */
    fun getVodItem(vodId: String): Single<VodItem>

    fun loadVodItem(vodId: String): Single<VodItem> = getVodItem(vodId)
}
