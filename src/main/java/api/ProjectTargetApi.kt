/*
 * Saves or removes a target for a project, sending the same SaveTokenBody in both cases. Saving
 * POSTs to target.json.
 */
package api

import com.galbero.natbase.data.network.entity.AppResponse
import com.galbero.natbase.data.network.entity.SaveTokenBody

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path

interface ProjectTargetApi {

    @POST("v1/project/{project}/target.json")
    fun saveTarget(
        @Path("project") projectId: String,
        @Body tokenBody: SaveTokenBody
    ): Single<Response<AppResponse<Any>>>

    @HTTP(
        method = "DELETE",
        path = "v1/project/{project}/target",
        hasBody = true
    )
    fun deleteTarget(
        @Path("project") projectId: String,
        @Body tokenBody: SaveTokenBody
    ): Single<Response<AppResponse<Any>>>

}
