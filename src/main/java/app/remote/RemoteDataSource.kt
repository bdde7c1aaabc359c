/*
 * Exposes per-service Retrofit interfaces as single-result reactive calls. Each service client is
 * a lazy property built from a service key, so it is created the first time a call is subscribed
 * and then reused. Every request method follows the same path: it reads the client inside
 * fromCallable, flatMaps into the interface call with the inherited projectId and, where needed,
 * deviceId, and then maps the raw response through the inherited mapping helpers.
 */
package app.remote

import android.content.Context
import api.ChannelApi
import api.NewsApi
import api.ProjectTargetApi
import api.RetrofitFactory
import api.ScreenApi
import api.UrlsApi
import com.galbero.natbase.data.entity.Channel
import com.galbero.natbase.data.entity.Description
import com.galbero.natbase.data.entity.Epg
import com.galbero.natbase.data.entity.News
import com.galbero.natbase.data.entity.Screen
import com.galbero.natbase.data.network.entity.AppArrayResponse
import com.galbero.natbase.data.network.entity.AppResponse
import com.galbero.natbase.data.network.entity.NearEpgResponseDeserializer
import com.galbero.natbase.data.network.entity.NearEpgResponseResult
import com.galbero.natbase.data.network.entity.NewsDeserializer
import com.galbero.natbase.data.network.entity.SaveTokenBody
import com.galbero.natbase.data.network.entity.UrlsResponseResult
import com.google.gson.GsonBuilder
import io.reactivex.Single

class RemoteDataSource(
    context: Context,
    urlDatasource: UrlDatasource
) : BaseApiSource(context, urlDatasource), RemoteApi {

    /**
     * Uses the fixed baseUrl rather than resolveUrl, so this client does not depend on any
     * resolved service address.
     */
    private val urlsApi: UrlsApi by lazy {
        RetrofitFactory.createRetrofit(urlDatasource.baseUrl).create(UrlsApi::class.java)
    }

    /**
     * Because the property is lazy, resolveUrl runs only once, on first access. An address stored
     * later is not seen by a client that is already built.
     */
    private val screensApi: ScreenApi by lazy {
        RetrofitFactory.createRetrofit(
            resolveUrl("screens")
        ).create(ScreenApi::class.java)
    }

    /**
     * This client's Gson has a custom deserializer for NearEpgResponseResult, so getNearEpg
     * results are parsed by that adapter. requestLives, getChannels, getEpgPrograms and getNearEpg
     * all share this one instance.
     */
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

    /**
     * News items are parsed by NewsDeserializer through this client's own Gson.
     */
    private val newsApi: NewsApi by lazy {
        val gson = GsonBuilder()
            .registerTypeAdapter(News::class.java, NewsDeserializer())
            .create()
        RetrofitFactory.createRetrofit(
            resolveUrl("news"),
            gson
        ).create(NewsApi::class.java)
    }

    /**
     * A plain Gson with no adapters is passed explicitly here.
     */
    private val notificationApi: ProjectTargetApi by lazy {
        val gson = GsonBuilder()
            .create()
        RetrofitFactory.createRetrofit(
            resolveUrl("notification"),
            gson
        ).create(ProjectTargetApi::class.java)
    }

    override fun requestLives(params: Map<String, String>): Single<AppArrayResponse<Channel>> {
        // Reading the lazy client inside fromCallable delays building it until subscription time.
        // An exception thrown while building it reaches the subscriber as an error of the Single
        // instead of being thrown from this method.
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

    /**
     * deviceToken is sent as memberToken in both branches, unchanged even when it is null.
     */
    override fun savePushToken(
        deviceToken: String?,
        pushToken: String?
    ): Single<AppResponse<Any>> {
        return Single
            .fromCallable { notificationApi }
            .flatMap { api ->
                // A blank push token removes the target instead of saving it.
                if (pushToken.isNullOrBlank()) {
                    // Example: a pushToken of "   " or null takes this branch, and the body
                    // carries pushToken null whatever was passed.
                    api.deleteTarget(
                        projectId = projectId,
                        tokenBody = SaveTokenBody(
                            memberToken = deviceToken,
                            pushToken = null
                        )
                    )
                } else {
                    api.saveTarget(
                        projectId = projectId,
                        tokenBody = SaveTokenBody(
                            memberToken = deviceToken,
                            pushToken = pushToken
                        )
                    )
                }
            }
            .map { response -> mapToAppResponse(response) }
    }

    /**
     * Unlike requestLives, no query parameters are sent, and projectId alone identifies the
     * request.
     */
    override fun getChannels(): Single<AppArrayResponse<Channel>> {
        return Single
            .fromCallable { livesApi }
            .flatMap { api ->
                api.getChannelsForProject(
                    projectId = projectId
                )
            }
            .map { response -> mapToAppArrayResponse(response) }
    }

    /**
     * limit and offset are passed through as given, with no range check here.
     */
    override fun requestNews(
        limit: Int,
        offset: Int
    ): Single<AppArrayResponse<News>> {
        return Single
            .fromCallable { newsApi }
            .flatMap { api ->
                api.getNews(
                    projectId = projectId,
                    limit = limit,
                    offset = offset
                )
            }
            .map { response -> mapToAppArrayResponse(response) }
    }

    /**
     * Screen and description calls both go through screensApi and send projectId together with
     * deviceId.
     */
    override fun getScreen(): Single<AppResponse<Screen>> {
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

    /**
     * Goes through urlsApi, the only client built from the fixed base URL instead of a resolved
     * service address.
     */
    override fun getApiUrls(): Single<AppResponse<UrlsResponseResult>> {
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

    /**
     * liveId is sent as channelId, and the list result is mapped with mapToAppArrayResponse.
     */
    override fun getEpgPrograms(liveId: String): Single<AppArrayResponse<Epg>> {
        return Single
            .fromCallable { livesApi }
            .flatMap { api ->
                api.getEpgForLive(
                    projectId = projectId,
                    channelId = liveId
                )
            }
            .map { response -> mapToAppArrayResponse(response) }
    }

    /**
     * Returns a list, so it is mapped with mapToAppArrayResponse, whereas getScreen maps a single
     * item.
     */
    override fun getDescriptions(): Single<AppArrayResponse<Description>> {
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

    /**
     * count is forwarded unchanged. The single result is mapped with mapToAppResponse after the
     * custom near-EPG deserializer has parsed it.
     */
    override fun getNearEpg(liveId: String, count: Int): Single<AppResponse<NearEpgResponseResult>> {
        return Single
            .fromCallable { livesApi }
            .flatMap { api ->
                api.getNearEpg(
                    projectId = projectId,
                    channelId = liveId,
                    count = count
                )
            }
            .map { response -> mapToAppResponse(response) }
    }
}
