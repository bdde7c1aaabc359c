/*
 * Fetches per-device data for a project. getScreen returns one Screen in AppResponse from the v5
 * path, and getDescriptions returns a Description list in AppArrayResponse from the v2 path. Both
 * methods put the project and device ids into the URL path, where Retrofit URL-encodes them.
 */
package api

import com.galbero.natbase.data.entity.Description
import com.galbero.natbase.data.entity.Screen
import com.galbero.natbase.data.network.entity.AppArrayResponse
import com.galbero.natbase.data.network.entity.AppResponse

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface ScreenApi {
    @GET("v5/{project}/screens/{device}.json")
    fun getScreen(
        @Path("project") projectId: String,
        @Path("device") deviceId: String,
    ): Single<Response<AppResponse<Screen>>>

    @GET("v2/{project}/description/{device}.json")
    fun getDescriptions(
        @Path("project") projectId: String,
        @Path("device") deviceId: String,
    ): Single<Response<AppArrayResponse<Description>>>
}
