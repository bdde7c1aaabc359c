/*
 * Sends a titled feedback text with a token and emits one wrapped Boolean.
 */
package app.remote

import com.galbero.natbase.data.network.entity.AppResponse
import io.reactivex.Single

interface FeedbackNetworkApi {

    fun sendFeedback(token: String, title: String, description: String): Single<AppResponse<Boolean>>
}
