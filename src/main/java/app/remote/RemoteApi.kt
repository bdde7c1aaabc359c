/*
 * Declares the main backend's requests as RxJava Singles, each emitting once or failing. Single
 * values come wrapped in AppResponse and lists in AppArrayResponse. Lives are asked for with a map
 * of query parameters, EPG data by a live id, and news by limit and offset. The device and push
 * tokens are sent together, and either of them may be null.
 */
package app.remote

import com.galbero.natbase.data.entity.Channel
import com.galbero.natbase.data.entity.Description
import com.galbero.natbase.data.entity.Epg
import com.galbero.natbase.data.entity.News
import com.galbero.natbase.data.entity.Screen
import com.galbero.natbase.data.network.entity.AppArrayResponse
import com.galbero.natbase.data.network.entity.AppResponse
import com.galbero.natbase.data.network.entity.NearEpgResponseResult
import com.galbero.natbase.data.network.entity.UrlsResponseResult
import io.reactivex.Single

/**
 * Screens, lives/EPG, news and push-target requests of the main backend.
 */
interface RemoteApi {

    fun requestLives(params: Map<String, String>): Single<AppArrayResponse<Channel>>

    fun savePushToken(deviceToken: String?, pushToken: String?): Single<AppResponse<Any>>

    fun getChannels(): Single<AppArrayResponse<Channel>>

    fun requestNews(limit: Int, offset: Int): Single<AppArrayResponse<News>>

    fun getScreen(): Single<AppResponse<Screen>>

    fun getApiUrls(): Single<AppResponse<UrlsResponseResult>>

    fun getEpgPrograms(liveId: String): Single<AppArrayResponse<Epg>>

    fun getDescriptions(): Single<AppArrayResponse<Description>>

    fun getNearEpg(liveId: String, count: Int): Single<AppResponse<NearEpgResponseResult>>
}
