/*
 * Declares the Retrofit endpoints of a video service as RxJava Singles: partner authentication,
 * configuration, video listing, search, single-video info and stream sources. Every call takes a
 * caller-supplied sign query value. Each result is wrapped in retrofit2 Response, so the caller
 * reads the HTTP status and body itself.
 */
package api2

import com.galbero.nat.obretro.data.entity.ObretroVodItem
import com.galbero.nat.obretro.data.entity.Sources
import com.galbero.nat.obretro.data.network.entity.AuthByPartnersResponseData
import com.galbero.nat.obretro.data.network.entity.ConfigurationResponseData
import com.galbero.nat.obretro.data.network.entity.ObretroResponse
import com.galbero.nat.obretro.data.network.entity.VideoListResponseData

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ObretroApi {
    @GET("v1/auth/by_partners")
    fun authByPartners (
        @Query("isdn") isdn: String,
        @Query("partner_key") partnerKey: String,
        @Query("token") token: String,
        @Query("sign") sign: String
    ): Single<Response<ObretroResponse<AuthByPartnersResponseData>>>

    @GET("v1/configuration")
    fun getConfiguration(@Query("lang") lang: String, @Query("sign") sign: String): Single<Response<ObretroResponse<ConfigurationResponseData>>>

    /**
     * The params entries become separate query pairs next to sign, so a map key named sign would
     * send that parameter twice.
     */
    @GET("v1/video")
    fun listVideos(@QueryMap params: Map<String, String>, @Query("sign") sign: String): Single<Response<ObretroResponse<VideoListResponseData>>>

    /**
     * Search takes the same params-plus-sign arguments and returns the same list payload type as
     * listVideos.
     */
    @GET("v1/search")
    fun searchVideos(@QueryMap params: Map<String, String>, @Query("sign") sign: String): Single<Response<ObretroResponse<VideoListResponseData>>>

    @GET("v1/video/info")
    fun getVideoInfo(@Query("id") id: String, @Query("sign") sign: String): Single<Response<ObretroResponse<ObretroVodItem>>>

    @GET("v1/stream")
    fun getStream(@Query("video_id") id: String, @Query("sign") sign: String): Single<Response<ObretroResponse<Sources>>>
}
