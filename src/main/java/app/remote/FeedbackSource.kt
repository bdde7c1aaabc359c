package app.remote

import android.content.Context
import api.FeedbackApi
import api.RetrofitFactory
import com.galbero.natbase.data.network.entity.AppResponse
import com.galbero.natbase.data.network.entity.SendFeedbackBody
import io.reactivex.Single

class FeedbackSource(context: Context, urlDatasource: UrlDatasource) : BaseApiSource(context, urlDatasource), FeedbackNetworkApi {

    private val feedbackApi by lazy {
        val retrofit = RetrofitFactory.createRetrofit(
            resolveUrl("feedback")
        )
        retrofit.create(FeedbackApi::class.java)
    }

    /**
     * Unlike the other sources, no project id is sent. The title and the description go into the
     * body as they are.
     */
    override fun sendFeedback(token: String, title: String, description: String): Single<AppResponse<Boolean>> {
        // Deferring the lazy access builds Retrofit on first subscription, so setup failures
        // surface as onError.
        return Single.fromCallable {
            feedbackApi
        }.flatMap {
            it.sendFeedback(
                token = token,
                feedbackData = SendFeedbackBody(title = title, description = description)
            )
        }.map {
            this.toAppResponse(it)
        }
    }
}
