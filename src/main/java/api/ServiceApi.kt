/*
 * Lists service items for Android. The token is sent unchanged as the Authorization header, and
 * the project id is a query parameter rather than a path segment.
 */
package api

import com.galbero.natbase.data.entity.ServiceItem
import com.galbero.natbase.data.network.entity.AppArrayResponse

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface ServiceApi {
    @GET("v1/service/android")
    fun fetchServices(@Header("Authorization") token: String, @Query("project") projectId: String): Single<Response<AppArrayResponse<ServiceItem>>>
}
