/*
 * Fetches the list of billing services from the endpoint named "billing". It sends the token and
 * the project id, and wraps the reply with toAppArrayResponse.
 */
package app.remote

import android.content.Context
import com.galbero.natbase.data.entity.ServiceItem
import com.galbero.natbase.data.network.entity.AppArrayResponse
import api.RetrofitFactory
import api.ServiceApi
import io.reactivex.Single

class BillingSource(context: Context, urlDatasource: UrlDatasource) :
    BaseApiSource(context, urlDatasource), BillingNetworkApi {

    private val billingApi by lazy {
        val retrofit = RetrofitFactory.createRetrofit(
            resolveUrl("billing")
        )
        retrofit.create(ServiceApi::class.java)
    }

    override fun fetchServices(token: String): Single<AppArrayResponse<ServiceItem>> {
        // fromCallable puts off building the lazy service until subscription, on the subscribing
        // thread.
        return Single.fromCallable {
            billingApi
        }.flatMap { api ->
            api.fetchServices(
                token = token, projectId = getProjectId()
            )
        }.map {
            this.toAppArrayResponse(it)
        }
    }
}
