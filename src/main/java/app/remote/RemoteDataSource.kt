package app.remote

import android.content.Context
import api.ChannelApi
import api.NewsApi
import api.ProjectTargetApi
import api.RetrofitFactory
import api.ScreenApi
import api.UrlsApi
import com.galbero.natbase.data.entity.News
import com.galbero.natbase.data.network.entity.AppArrayResponse
import com.galbero.natbase.data.network.entity.AppResponse
import com.galbero.natbase.data.network.entity.NearEpgResponseDeserializer
import com.galbero.natbase.data.network.entity.NearEpgResponseResult
import com.galbero.natbase.data.network.entity.NewsDeserializer
import com.galbero.natbase.data.network.entity.SaveTokenBody
import com.google.gson.GsonBuilder
import io.reactivex.Single

class RemoteDataSource(
    context: Context,
    urlDatasource: UrlDatasource
) : BaseApiSource(context, urlDatasource), RemoteApi {

    private val urlsApi: UrlsApi by lazy {
        RetrofitFactory.createRetrofit(urlDatasource.baseUrl).create(UrlsApi::class.java)
    }

    private val screensApi: ScreenApi by lazy {
        RetrofitFactory.createRetrofit(
            resolveUrl("screens")
        ).create(ScreenApi::class.java)
    }

    private val livesApi: ChannelApi by lazy {
        val gson = GsonBuilder()
            .registerTypeAdapter(
                NearEpgResponseResult::class.java,
                NearEpgResponseDeserializer()
            )
            .create()
        RetrofitFactory.createRetrofit(
            resolveUrl("live"),
            gson
        ).create(ChannelApi::class.java)
    }

    private val newsApi: NewsApi by lazy {
        val gson = GsonBuilder()
            .registerTypeAdapter(News::class.java, NewsDeserializer())
            .create()
        RetrofitFactory.createRetrofit(
            resolveUrl("news"),
            gson
        ).create(NewsApi::class.java)
    }

    private val notificationApi: ProjectTargetApi by lazy {
        val gson = GsonBuilder()
            .create()
        RetrofitFactory.createRetrofit(
            resolveUrl("notification"),
            gson
        ).create(ProjectTargetApi::class.java)
    }

    override fun requestLive(params: Map<String, String>): Single<AppArrayResponse> {
        return Single
            .fromCallable { livesApi }
            .flatMap { api ->
                api.getLiveChannels(
                    projectId = projectId,
                    params = params
                )
            }
            .map { response -> mapToAppArrayResponse(response) }
    }

    override fun savePushToken(
        deviceToken: String?,
        pushToken: String?
    ): Single<AppResponse> {
        return Single
            .fromCallable { notificationApi }
            .flatMap { api ->
                // A blank push token removes the target instead of saving it.
                if (pushToken.isNullOrBlank()) {
                    api.deleteTarget(
                        projectId = projectId,
                        body = SaveTokenBody(
                            memberToken = deviceToken,
                            pushToken = null
                        )
                    )
                } else {
                    api.saveTarget(
                        projectId = projectId,
                        body = SaveTokenBody(
                            memberToken = deviceToken,
                            pushToken = pushToken
                        )
                    )
                }
            }
            .map { response -> mapToAppResponse(response) }
    }

    override fun requestLiveCategories(): Single<AppArrayResponse> {
        return Single
            .fromCallable { livesApi }
            .flatMap { api ->
                api.getChannelsForProject(
                    projectId = projectId
                )
            }
            .map { response -> mapToAppArrayResponse(response) }
    }

    override fun requestNews(
        page: Int,
        pageSize: Int
    ): Single<AppArrayResponse> {
        return Single
            .fromCallable { newsApi }
            .flatMap { api ->
                api.getNews(
                    projectId = projectId,
                    page = page,
                    pageSize = pageSize
                )
            }
            .map { response -> mapToAppArrayResponse(response) }
    }

    override fun requestMainScreen(): Single<AppResponse> {
        return Single
            .fromCallable { screensApi }
            .flatMap { api ->
                api.getScreen(
                    projectId = projectId,
                    deviceId = deviceId
                )
            }
            .map { response -> mapToAppResponse(response) }
    }

    override fun requestUrls(): Single<AppResponse> {
        return Single
            .fromCallable { urlsApi }
            .flatMap { api ->
                api.getUrls(
                    projectId = projectId,
                    deviceId = deviceId
                )
            }
            .map { response -> mapToAppResponse(response) }
    }

    override fun requestEpg(liveId: String): Single<AppArrayResponse> {
        return Single
            .fromCallable { livesApi }
            .flatMap { api ->
                api.getEpgForLive(
                    projectId = projectId,
                    livePageId = liveId
                )
            }
            .map { response -> mapToAppArrayResponse(response) }
    }

    override fun requestDescription(): Single<AppArrayResponse> {
        return Single
            .fromCallable { screensApi }
            .flatMap { api ->
                api.getDescriptions(
                    projectId = projectId,
                    deviceId = deviceId
                )
            }
            .map { response -> mapToAppArrayResponse(response) }
    }

    override fun requestNearEpg(liveId: String, position: Int): Single<AppResponse> {
        return Single
            .fromCallable { livesApi }
            .flatMap { api ->
                api.getNearEpg(
                    projectId = projectId,
                    livePageId = liveId,
                    position = position
                )
            }
            .map { response -> mapToAppResponse(response) }
    }
}
