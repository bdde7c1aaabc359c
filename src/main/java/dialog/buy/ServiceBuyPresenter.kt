/*
 * Loads the service shown in the buy dialog together with the description blocks, and only while
 * no service is held yet. The two sources are zipped, so showService is called only when both
 * succeed, and a failure in either goes to showError. The results are kept in fields so that later
 * resumes skip the load.
 */
package dialog.buy

import app.base.DefaultCommandPresenter
import app.command.Command
import app.core.getDataStore
import app.core.getPlaybackStore
import app.rx.LambdaSingleObserver
import com.galbero.natbase.data.entity.ServiceItem
import io.reactivex.Single
import io.reactivex.Single.zip

class ServiceBuyPresenter(
        private val view: BuyDialogView,
        private val command: Command?
)
    : DefaultCommandPresenter(), BuyPresenter {

    private val descriptionRepository = getDataStore()
    private val serviceRepository = getPlaybackStore()

    private var service: ServiceItem? = null
    private var descriptions: List<*>? = null

    override fun confirm() {
    }

    private fun hasService() = service != null

    private fun loadService(): Single<ServiceItem> {
        return serviceRepository.getServices(true)
                .map { it[0] }
    }

    private fun loadServiceDetails() {
        view.showLoading()
        subscribeSingle(
                zip(loadService(), descriptionRepository.blocks) { service, descriptions -> service to descriptions },
                LambdaSingleObserver(::applyLoadResult, { view.showError() }))
    }

    private fun applyLoadResult(result: Pair<ServiceItem, List<*>>) {
        service = result.first
        descriptions = result.second
        view.showService(result.first)
    }

    override fun onResume() {
        super.onResume()
        // A successful load sets service, so later resumes skip reloading; after a failure service
        // stays null, and the next resume tries again.
        if (!hasService())
            loadServiceDetails()
    }
}
