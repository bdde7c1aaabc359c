/*
 * Fetches a UrlsResponseResult for one project and device. Both ids are placed into the v2 path,
 * and the reply comes in AppResponse inside a Retrofit Response.
 */
package api

import com.galbero.natbase.data.network.entity.AppResponse
import com.galbero.natbase.data.network.entity.UrlsResponseResult

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface UrlsApi {
    @GET("v2/{project}/urls/{device}.json")
    fun getUrls(
        @Path("project") projectId: String,
        @Path("device") deviceId: String
    ): Single<Response<AppResponse<UrlsResponseResult>>>
}
