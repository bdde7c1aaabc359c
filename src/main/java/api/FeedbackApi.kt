/*
 * Declares the request that posts feedback as JSON. The caller's token string is sent unchanged as
 * the Authorization header, and the Boolean result comes back inside AppResponse wrapped in a
 * Retrofit Response.
 */
package api

import com.galbero.natbase.data.network.entity.AppResponse
import com.galbero.natbase.data.network.entity.SendFeedbackBody

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface FeedbackApi {
    @Headers("Content-Type: application/json")
    @POST("v1/feedback")
    fun sendFeedback(
        @Header("Authorization") token: String,
        @Body  feedbackData: SendFeedbackBody,
    ): Single<Response<AppResponse<Boolean>>>
}
