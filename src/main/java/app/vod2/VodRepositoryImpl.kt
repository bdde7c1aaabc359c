package app.vod2

import android.content.Context
import api.RetrofitFactory
import app.remote.ApiUrlSource
import app.remote.BaseApiSource
import app.vod.api.VodApi
import com.galbero.natbase.data.network.entity.AppArrayResponse
import com.galbero.natbase.data.network.entity.AppResponse
import io.reactivex.Single

/**
 * VOD data source backed by the lazily created VOD Retrofit API.
 */
class VodRepositoryImpl(
    context: Context,
    urlDatasource: ApiUrlSource
) : BaseApiSource(context, urlDatasource), VodNetworkApi {
    /**
     * Built once on first use; Kotlin's default lazy is synchronized, so concurrent requests share
     * one instance.
     */
    private val vodApi: VodApi by lazy {
        RetrofitFactory.createRetrofit(resolveVodUrl("vod")).create(VodApi::class.java)
    }

    override fun requestVodItems(page: Int, pageSize: Int): Single<AppArrayResponse> {
        // Reading the lazy property inside fromCallable delays building the client until
        // subscription, so a failure arrives as onError instead of being thrown here.
        return Single.fromCallable { vodApi }.flatMap { vodApi ->
            vodApi.listVods(getProjectId(), page, pageSize)
        }.map {
            mapToAppArrayResponse(it)
        }
    }

    override fun requestVodInfo(vodId: String): Single<AppResponse> {
        return Single.fromCallable { vodApi }.flatMap { vodApi ->
            vodApi.getVod(getProjectId(), vodId)
        }.map {
            mapToAppResponse(it)
        }
    }

    override fun requestSeason(vodId: String, season: Int): Single<AppResponse> {
        return Single.fromCallable { vodApi }.flatMap { vodApi ->
            vodApi.getSeason(getProjectId(), vodId, season)
        }.map {
            mapToAppResponse(it)
        }
    }
}
