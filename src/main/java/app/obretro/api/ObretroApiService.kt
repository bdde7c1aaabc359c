/*
 * Implements ObretroService on a Retrofit ObretroApi and turns each call into a Single of the
 * response's data field. Every method wraps the lazy api in Single.fromCallable. As a result, the
 * URL lookup and the Retrofit setup run at the first subscription, on the subscriber's thread, and
 * a failure there arrives as an error. Fixed signing and language values from the companion object
 * are added to the requests.
 */
package app.obretro.api

import api.RetrofitFactory
import api2.ObretroApi
import app.remote.UrlDatasource
import com.galbero.nat.obretro.data.entity.ObretroVodItem
import com.galbero.nat.obretro.data.entity.Sources
import com.galbero.nat.obretro.data.network.entity.AuthByPartnersResponseData
import com.galbero.nat.obretro.data.network.entity.ConfigurationResponseData
import com.galbero.nat.obretro.data.network.entity.ObretroResponse
import com.galbero.nat.obretro.data.network.entity.VideoListResponseData
import io.reactivex.Single
import retrofit2.Response

/**
 * ObretroService over the obretro Retrofit api, built on first use with the "obretro" url.
 * A response without data (an error status or envelope) fails the Single.
 */
class ObretroApiService(private val urlDatasource: UrlDatasource) : ObretroService {

    /**
     * lazy is synchronized by default, so concurrent first calls build a single instance.
     */
    private val obretroApi: ObretroApi by lazy {
        RetrofitFactory.createRetrofit(urlDatasource.getUrl("obretro")).create(ObretroApi::class.java)
    }

    /**
     * A missing body or null data throws, and map turns that into an error. The message uses the
     * envelope's message or else the HTTP status text, so a 500 with no body reads "obretro
     * response 500: " followed by the status message.
     */
    private fun <T> Response<ObretroResponse<T>>.data(): T =
        body()?.data ?: throw IllegalStateException("obretro response ${code()}: ${body()?.message ?: message()}")

    /**
     * The user id is sent as isdn, together with the partner key, the token and the signature.
     */
    override fun authByPartners(userId: String): Single<AuthByPartnersResponseData> =
        Single.fromCallable { obretroApi }
            .flatMap { it.authByPartners(isdn = userId, partnerKey = PARTNER_KEY, token = PARTNER_TOKEN, sign = SIGN) }
            .map { it.data() }

    override fun getConfiguration(): Single<ConfigurationResponseData> =
        Single.fromCallable { obretroApi }
            .flatMap { it.getConfiguration(lang = LANG, sign = SIGN) }
            .map { it.data() }

    /**
     * The query parameters pass through unchanged; search below differs only in its endpoint.
     */
    override fun getVodList(params: Map<String, String>): Single<VideoListResponseData> =
        Single.fromCallable { obretroApi }
            .flatMap { it.listVideos(params, SIGN) }
            .map { it.data() }

    override fun search(params: Map<String, String>): Single<VideoListResponseData> =
        Single.fromCallable { obretroApi }
            .flatMap { it.searchVideos(params, SIGN) }
            .map { it.data() }

    override fun getVideo(id: String): Single<ObretroVodItem> =
        Single.fromCallable { obretroApi }
            .flatMap { it.getVideoInfo(id, SIGN) }
            .map { it.data() }

    override fun getSources(videoId: String): Single<Sources> =
        Single.fromCallable { obretroApi }
            .flatMap { it.getStream(videoId, SIGN) }
            .map { it.data() }

    companion object {
        // The partner credentials and the signing of requests are not part of these sources; the
        // stand-in server accepts any value.
        private const val PARTNER_KEY = ""
        private const val PARTNER_TOKEN = ""
        private const val SIGN = ""
        /**
         * Sent only with the configuration request.
         */
        private const val LANG = "ru"
    }
}
