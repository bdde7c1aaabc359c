/*
 * Declares Retrofit endpoints for video-on-demand data under a per-project v3 path. Each returns
 * an RxJava Single of the raw Response, so callers handle HTTP status themselves.
 */
package app.vod.api

import com.galbero.natbase.data.network.entity.AppArrayResponse
import com.galbero.natbase.data.network.entity.AppResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import app.vod.model.Season
import app.vod.model.VodItem

interface VodApi {

    /**
     * For example, listVods("p", 20, 2) requests v3/p/vod.json?limit=20&page=2.
     */
    @GET("v3/{project}/vod.json")
    fun listVods(@Path("project") project: String, @Query("limit") limit: Int, @Query("page") page: Int): Single<Response<AppArrayResponse<VodItem>>>

    @GET("v3/{project}/vod/{id}.json")
    fun getVod(@Path("project") project: String, @Path("id") vodId: String): Single<Response<AppResponse<VodItem>>>

    @GET("v3/{project}/vod/{id}/season/{season}.json")
    fun getSeason(@Path("project") project: String, @Path("id") vodId: String, @Path("season") seasonNumber: Int): Single<Response<AppResponse<Season>>>
}
