/*
 * Retrofit service for a project's channels and EPG data. Each call returns an RxJava Single of
 * the raw Retrofit Response, so callers can read the HTTP status and error body as well as the
 * parsed AppArrayResponse or AppResponse wrapper.
 */
package api

import com.galbero.natbase.data.entity.Channel
import com.galbero.natbase.data.entity.Epg
import com.galbero.natbase.data.network.entity.AppArrayResponse
import com.galbero.natbase.data.network.entity.AppResponse
import com.galbero.natbase.data.network.entity.NearEpgResponseResult

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ChannelApi {
    /**
     * Uses the same path as getChannelsForProject. Each map entry is added as a query parameter,
     * so an empty map produces the same request as that method.
     */
    @GET("v4/{project}/live.json")
    fun getLiveChannels(
        @Path("project") projectId: String,
        @QueryMap params: Map<String, String>
    ): Single<Response<AppArrayResponse<Channel>>>


    @GET("v4/{project}/live.json")
    fun getChannelsForProject(
        @Path("project") projectId: String
    ): Single<Response<AppArrayResponse<Channel>>>

    /**
     * The count is sent as the limit query parameter. Here the channel id goes out as liveId,
     * while getEpgForLive sends it as live.
     */
    @GET("v4/{project}/epg/screen.json")
    fun getNearEpg(
        @Path("project") projectId: String,
        @Query("liveId") channelId: String,
        @Query("limit") count: Int
    ): Single<Response<AppResponse<NearEpgResponseResult>>>

    /**
     * Returns a list of Epg entries inside AppArrayResponse, not the single NearEpgResponseResult
     * that getNearEpg returns.
     */
    @GET("v4/{project}/epg.json")
    fun getEpgForLive(
        @Path("project") projectId: String,
        @Query("live") channelId: String,
    ): Single<Response<AppArrayResponse<Epg>>>

}
