/*
 * Declares the paged news request for a project. limit and offset are sent as query parameters
 * with no client-side checks, and the News list comes back in AppArrayResponse.
 */
package api

import com.galbero.natbase.data.entity.News
import com.galbero.natbase.data.network.entity.AppArrayResponse

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface NewsApi {
    @GET("v1/{project}/news")
    fun getNews(
        @Path("project") projectId: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Single<Response<AppArrayResponse<News>>>
}
