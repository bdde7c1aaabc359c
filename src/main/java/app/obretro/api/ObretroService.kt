/*
 * Declares the obretro catalogue's calls as RxJava Singles, each emitting one value or an error.
 * Partner sign-in goes by user id; video lists and search both take a map of query parameters and
 * yield the same list type. A single video and its sources are fetched by id.
 */
package app.obretro.api

import com.galbero.nat.obretro.data.entity.ObretroVodItem
import com.galbero.nat.obretro.data.entity.Sources
import com.galbero.nat.obretro.data.network.entity.AuthByPartnersResponseData
import com.galbero.nat.obretro.data.network.entity.ConfigurationResponseData
import com.galbero.nat.obretro.data.network.entity.VideoListResponseData
import io.reactivex.Single

/**
 * The obretro catalogue service; each result is the data of its response envelope.
 */
interface ObretroService {

    fun authByPartners(userId: String): Single<AuthByPartnersResponseData>

    fun getConfiguration(): Single<ConfigurationResponseData>

    fun getVodList(params: Map<String, String>): Single<VideoListResponseData>

    fun search(params: Map<String, String>): Single<VideoListResponseData>

    fun getVideo(id: String): Single<ObretroVodItem>

    fun getSources(videoId: String): Single<Sources>
}
