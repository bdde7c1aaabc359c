/*
 * Serves channels, descriptions, news, EPG programs, API URLs and screens through ContentApi,
 * reading the Database, LocalStore or an in-memory ScreenCache first and falling back to RemoteApi
 * when nothing is held. Remote responses are unwrapped from their result field, sometimes trimmed
 * to a requested size, and written back locally so later calls are answered without the network.
 * Most methods return RxJava Single or Completable values that do nothing until subscribed.
 * getPreviousNews and getNextNews run synchronously, and getNextNews may block on a network page.
 */
package com.galbero.natbase.data

import androidx.paging.DataSource
import app.remote.RemoteApi
import com.galbero.natbase.data.db.Database
import com.galbero.natbase.data.db.LocalStore
import com.galbero.natbase.data.entity.Block
import com.galbero.natbase.data.entity.Channel
import com.galbero.natbase.data.entity.Description
import com.galbero.natbase.data.entity.Epg
import com.galbero.natbase.data.entity.News
import com.galbero.natbase.data.entity.Screen
import com.galbero.natbase.data.network.entity.getParamsMap
import io.reactivex.Completable
import io.reactivex.Single

class DefaultNatRepository(
    private val network: RemoteApi,
    private val database: Database,
    private val local: LocalStore,
    private val memoryCache: ScreenCache) : ContentApi
{
    // Deferred, so no table is cleared until the returned Completable is subscribed.
    override fun clearCache(): Completable {
        return Completable.fromAction {
            clearDatabase()
        }
    }

    private fun clearDatabase() {
        // The transaction makes the seven clears commit together, so an exception in one rolls
        // back the others instead of leaving only some tables emptied.
        database.runInTransaction {
            clearAllDaos()
        }
    }

    private fun clearAllDaos() {
        database.apiUrlDao().clear()
        database.blockDao().clear()
        database.channelDao().clear()
        database.epgDao().clear()
        database.newsDao().clear()
        database.serviceItemDao().clear()
        database.descriptionDao().clear()
    }

    // The DAO is obtained when this method is called, but its rows are read only on subscription.
    // An empty table triggers a remote fetch whose result is saved through LocalStore before it is
    // emitted.
    override fun getChannels(): Single<List<Channel>> {
        return Single.just(database.channelDao())
                .map { channelDao -> channelDao.all }
                .flatMap { channels ->
                    if (channels.isEmpty()) {
                        // A null result throws NullPointerException inside map, which fails the
                        // Single.
                        network.getChannels().map { it.result!! }.doOnSuccess {
                            local.saveChannels(it)
                        }
                    } else Single.just(channels)
                }
    }

    override fun savePushToken(deviceToken: String?, pushToken: String?): Single<Boolean> {
        return network.savePushToken(deviceToken, pushToken).map {
            // Any 2xx status counts as success: 201 gives true and 304 gives false. A transport
            // error fails the Single rather than emitting false.
            it.statusCode in 200..299
        }
    }

    override fun getDescriptions(): Single<List<Description>> {
        return local.descriptionsAsSingle
                .flatMap { list ->
                    if (list.isEmpty()) {
                        // After the remote load, the store is read again, so callers receive the
                        // stored descriptions rather than the raw response.
                        loadDescriptions().andThen(local.descriptionsAsSingle)
                    } else
                        Single.just(list)
                }
    }

    // Returns the news item that follows the current one, or null
    override fun getPreviousNews(current: News): News? {
        var news: News? = null
        // The current item is located by equality in the rows returned for its timestamp, and the
        // element at index + 1 is taken.
        val list = database.newsDao().getSince(current.timestamp).toList()
        if (list.isNotEmpty()) {
            val index = list.indexOf(current)
            if (index >= 0 && list.size > index + 1) {
                news = list[index + 1]
            }
        }
        return news
    }

    override fun clearNews(): Completable {
        // The news table is cleared on subscription, not at call time.
        return Single.just(database)
                .map { it.newsDao() }
                .doOnSuccess {
                    it.clear()
                }.ignoreElement()
    }

    override fun getNearEpg(count: Int, liveId: String?): Single<List<Epg>> {
        @Suppress("NAME_SHADOWING")
        return (if (liveId.isNullOrEmpty()) {
            getChannel().map { it!!.id }
        } else {
            Single.just(liveId)
        }).flatMap {
            getFutureEpgInternal(it, count)
        }
    }

    override fun getChannels(block: Block): Single<List<Channel>> {
        // The block only shapes the remote request. When the store already holds channels, they
        // are returned whatever block is passed.
        return local.channelsAsSingle
                .flatMap { list ->
                    if (list.isEmpty()) {
                        loadChannelsFromRemote(block)
                    } else Single.just(list)
                }
    }

    private fun loadChannelsFromRemote(block: Block): Single<List<Channel>> {
        // getParamsMap runs inside map, so an exception from it fails the Single instead of being
        // thrown to the caller.
        return Single.just(block).map { block.getParamsMap() }.flatMap {
            getRemoteChannels(it)
        }.doOnSuccess {
            local.saveChannels(it)
        }
    }

    private fun getRemoteChannels(map: Map<String, String>): Single<List<Channel>> {
        return network.requestLives(map).map { it.result!! }
    }

    // Returns the next news item; when the local store holds only whole pages, the next page is fetched
    override fun getNextNews(current: News): News? {
        val newsDao = database.newsDao()
        var news: News? = null
        // Only rows at or before the current timestamp are searched. An item not found by
        // equality, or found last in the list, leaves news null.
        val older = newsDao.getUntil(current.timestamp)
        if (older.isNotEmpty()) {
            val index = older.indexOf(current)
            if (index >= 0 && older.size > index + 1) {
                news = older[index + 1]
            }
        }
        if (news != null) {
            return news
        }
        // Worked example: with 40 stored rows, 40 % 20 == 0, so the page at offset 40 is fetched
        // and its first item returned. With 37 rows the store is taken to be complete and null is
        // returned.
        val count = newsDao.count
        if (count % DEFAULT_PAGE_SIZE == 0) {
            // blockingGet holds the calling thread until the request finishes and rethrows a
            // network failure, so this must run on a thread that may block.
            val list = getNews(DEFAULT_PAGE_SIZE, count).blockingGet()
            news = list.takeIf { it.isNotEmpty() }?.get(0)
        }
        return news
    }

    override fun getNews(pageSize: Int, offset: Int): Single<List<News>> {
        return network.requestNews(pageSize, offset).map {
            it.result!! as List<News>
        }.map {
            // The response is trimmed before it is stored. For example, 25 items with a page size
            // of 20 insert only the first 20, which keeps the page-size check in getNextNews
            // meaningful.
            if (it.size > pageSize)
                it.subList(0, pageSize)
            else it
        }.doOnSuccess {
            // Inserted rows also reach getNewsDataSource, whose paging factory reads the same DAO.
            database.newsDao().insert(it)
        }
    }

    override fun loadApiUrls(): Completable {
        return network.getApiUrls()
                .map { it.result!! }
                .map { it.apiUrls }
                .flatMapCompletable {
                    // fromAction defers the database work to subscription. The transaction makes
                    // clear and insertAll commit together, so a failed insert leaves the previous
                    // URLs in place.
                    Completable.fromAction {
                        val apiUrlDao = database.apiUrlDao()
                        database.runInTransaction {
                            apiUrlDao.clear()
                            apiUrlDao.insertAll(it)
                        }
                    }
                }
    }

    override fun getChannel(liveId: String?): Single<Channel?> {
        // A null liveId picks the first channel, which throws IndexOutOfBoundsException when there
        // are no channels.
        return getChannels().map { channels -> if (liveId != null) channels.firstOrNull { it.id == liveId } else channels[0] }
    }

    override fun loadDescriptions(): Completable {
        return network.getDescriptions()
                .map { response -> response.result!! }
                .doOnSuccess { local.saveDescriptions(it) }
                .ignoreElement()
    }

    override fun getNewsDataSource(): DataSource.Factory<Int, News> {
        // Returned with no network fallback, so it pages only what getNews has inserted.
        return database.newsDao().pagingFactory
    }

    override fun getNewsById(id: String): Single<News> {
        return database.newsDao().getByIdAsSingle(id)
    }

    override fun getPageScreen(name: String, ignoreCache: Boolean): Single<Screen> {
        // ignoreCache skips only the lookup; the fetched screen still replaces the cached entry.
        // The request does not use name, which only keys the cache.
        val cachedScreen = if (ignoreCache) null else memoryCache.getScreen(name)
        return cachedScreen?.let {
            Single.just(it)
        } ?: network.getScreen()
                .map { it.result!! as Screen }
                .doOnSuccess { screen ->
                    memoryCache.putScreen(name, screen)//put screen in cache
                }
    }

    override fun getEpgPrograms(liveId: String?): Single<List<Epg>?> {
        // Uses the same channel fallback as getNearEpg, but passes the possibly null result
        // through untrimmed.
        @Suppress("NAME_SHADOWING") return (if (liveId.isNullOrEmpty()) getChannel().map { it!!.id } else Single.just(liveId))
                .flatMap { network.getEpgPrograms(it).map { screenContent -> screenContent.result } }
    }

    private fun getFutureEpgInternal(liveId: String, count: Int): Single<List<Epg>> {
        // The response maps channel ids to program lists. A missing entry for liveId throws, and
        // longer lists are cut: 12 programs with count 5 keep the first 5.
        return network.getNearEpg(liveId, count)
                .map { r -> r.result!! }
                .map { it.epgByChannel[liveId]!! }
                .map { if (it.size > count) it.subList(0, count) else it }
    }

    companion object {
        /**
         * The modulo check in getNextNews depends on getNews never inserting more than this many
         * items per page.
         */
        private const val DEFAULT_PAGE_SIZE = 20
    }
}
