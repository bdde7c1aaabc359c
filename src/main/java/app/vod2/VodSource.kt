/*
 * Implements the vod requests on BaseApiSource. Each call gets the shared VodApi client, calls it
 * with the project id, and converts the answer with the base class's mappers. Nothing is sent
 * until the returned Single is subscribed.
 */
package app.vod2

import android.content.Context
import api.RetrofitFactory
import app.remote.UrlDatasource
import app.remote.BaseApiSource
import app.vod.api.VodApi
import app.vod.model.Season
import app.vod.model.VodItem
import com.galbero.natbase.data.network.entity.AppArrayResponse
import com.galbero.natbase.data.network.entity.AppResponse
import io.reactivex.Single

/**
 * VOD data source backed by the lazily created VOD Retrofit API.
 */
class VodSource(
    context: Context,
    urlDatasource: UrlDatasource
) : BaseApiSource(context, urlDatasource), VodNetworkApi {
    /**
     * Built once on first use; Kotlin's default lazy is synchronized, so concurrent requests share
     * one instance.
     */
    private val vodApi: VodApi by lazy {
        // If building the client throws, lazy stores nothing and the next request tries again.
        // Once the client is built, the url from resolveVodUrl is kept for the object's lifetime.
        RetrofitFactory.createRetrofit(resolveVodUrl("vod")).create(VodApi::class.java)
    }

    /**
     * listVods takes the page size before the page, the reverse of this method's order:
     * requestVodItems(2, 30) calls listVods(projectId, 30, 2). getProjectId is read when the
     * flatMap runs, at subscription time.
     */
    override fun requestVodItems(page: Int, pageSize: Int): Single<AppArrayResponse<VodItem>> {
        // Reading the lazy property inside fromCallable delays building the client until
        // subscription, so a failure arrives as onError instead of being thrown here.
        return Single.fromCallable { vodApi }.flatMap { vodApi ->
            vodApi.listVods(getProjectId(), pageSize, page)
        }.map {
            // Runs only after the request succeeds; an error passes map by and reaches the
            // subscriber unchanged.
            mapToAppArrayResponse(it)
        }
    }

    override fun requestVodItemById(vodId: String): Single<AppResponse<VodItem>> {
        return Single.fromCallable { vodApi }.flatMap { vodApi ->
            vodApi.getVod(getProjectId(), vodId)
        }.map {
            mapToAppResponse(it)
        }
    }

    override fun requestSeasonByVodId(vodId: String, season: Int): Single<AppResponse<Season>> {
        return Single.fromCallable { vodApi }.flatMap { vodApi ->
            vodApi.getSeason(getProjectId(), vodId, season)
        }.map {
            mapToAppResponse(it)
        }
    }
}
