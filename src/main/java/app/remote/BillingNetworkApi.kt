/*
 * Fetches the service list that goes with a token, as one wrapped array response.
 */
package app.remote

import com.galbero.natbase.data.entity.ServiceItem
import com.galbero.natbase.data.network.entity.AppArrayResponse
import io.reactivex.Single

interface BillingNetworkApi {

    fun fetchServices(token: String): Single<AppArrayResponse<ServiceItem>>
}
