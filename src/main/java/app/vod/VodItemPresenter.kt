/*
 * Drives a video-on-demand card screen. On the first resume it fetches the item from the catalog
 * repository; later resumes reuse the cached item and only reload countries, genres, category and
 * payment state. Watch clicks and episode picks become OpenPlayerCommands, which go through an
 * active-services check and then either open the player or show a purchase prompt. Two fields are
 * shared across these paths: vodItem, set once the load succeeds, and serviceItem, set by the
 * payment subscription and read when a command is routed. Commands can only be built after vodItem
 * has loaded, because the builders throw otherwise.
 */
package app.vod

import app.base.DefaultCommandPresenter
import app.core.getPlaybackStore
import app.core.getObretroRepository
import app.rx.LambdaMaybeObserver
import app.rx.LambdaObserver
import app.rx.LambdaSingleObserver
import com.galbero.nat.obretro.data.entity.ObretroEpisode
import com.galbero.nat.obretro.data.entity.ObretroVodItem
import com.galbero.nat.obretro.data.entity.ObretroVodItemInfo
import com.galbero.nat.obretro.data.entity.ObretroVodSeason
import com.galbero.natbase.data.entity.ServiceItem
import com.galbero.natbase.data.entity.isStatusOn
import commands.OpenPlayerCommand
import app.command.Command
import io.reactivex.Maybe

class VodItemPresenter(
        private val view: VodCardView,
        private val info: ObretroVodItemInfo
) : DefaultCommandPresenter(),
        VodCardPresenter {

    /**
     * Stays null until the catalog load succeeds; whether it is set decides if onResume fetches
     * the item again or only refreshes its details.
     */
    private var vodItem: ObretroVodItem? = null
    /**
     * Holds the last service from the payment Maybe; it is null when not authorized, when the
     * Maybe is empty or when it fails, and routeCommand needs it non-null and on.
     */
    private var serviceItem: ServiceItem? = null

    private val catalog = getObretroRepository()
    private val paymentService = getPlaybackStore()

    override fun onResume() {
        super.onResume()

        if (!hasVodItem()) {
            loadVodItem(info)
        } else {
            // Safe to assert non-null here, because hasVodItem just returned true.
            val vod = vodItem!!
            loadVodDetails(vod)
            subscribePayment()
        }
    }

    override fun onViewCreated() {
        super.onViewCreated()

        if (hasVodItem()) {
            // When the view is recreated, the already loaded item is redrawn without fetching it
            // again.
            runWithView { view.showVodItem(vodItem!!) }
        }
    }

    override fun onCommand(command: Command) {
        // Commands of any other type are dropped.
        if (command is OpenPlayerCommand) {
            executeCommand(command)
        }
    }

    override fun onWatchClick() {
        executeCommand(buildPlayerCommand())
    }

    override fun onPreviewClick() {
        // Preview bypasses the active-services check and the serviceItem status; it opens the
        // player directly with preview set and no season or episode.
        val command = buildPlayerCommand(true)
        view.openPlayer(command.info)
    }

    override fun selectEpisode(season: ObretroVodSeason, episode: ObretroEpisode) {
        executeCommand(buildEpisodeCommand(season, episode))
    }

    private fun buildPlayerCommand(preview: Boolean = false): OpenPlayerCommand {
        val item = vodItem ?: throw IllegalStateException("vod item is null")
        val isSerial = item.isSerial()
        // A serial starts from the lowest-ordered episode of the lowest-ordered season
        val seasonNumber = when {
            // Example: seasons ordered 3, 1, 2 give seasonNumber 1; if that season's episodes are
            // ordered 5, 2, episodeNumber is 2. With null or empty seasons, both numbers are null.
            isSerial && !preview -> item.seasons?.minByOrNull { it.order }?.order
            else -> null
        }

        val episodeNumber = when {
            isSerial && !preview -> item.seasons
                    ?.firstOrNull { it.order == seasonNumber }
                    ?.episodes
                    ?.minByOrNull { it.order }
                    ?.order

            else -> null
        }

        val vodItemInfo = ObretroVodItemInfo(item.id, isSerial, preview, seasonNumber, episodeNumber)
        return OpenPlayerCommand(vodItemInfo)
    }

    private fun buildEpisodeCommand(season: ObretroVodSeason, episode: ObretroEpisode): OpenPlayerCommand {
        val item = vodItem ?: throw IllegalStateException("vod item is null")
        val vodItemInfo = ObretroVodItemInfo(
                item.id,
                item.isSerial(),
                false,
                season.order,
                episode.order
        )

        return OpenPlayerCommand(vodItemInfo)
    }

    private fun hasVodItem(): Boolean {
        return vodItem != null
    }

    private fun executeCommand(command: OpenPlayerCommand) {
        // A true result routes the command and false shows purchase; an error is swallowed, so the
        // click has no visible effect.
        subscribeSingle(
                paymentService.getActiveServices(),
                LambdaSingleObserver(onSuccess = { supported ->
                    when (supported) {
                        true -> routeCommand(command)
                        false -> view.showPurchase(command)
                    }
                }, onError = {})
        )
    }

    private fun routeCommand(command: Command) {
        when {
            // Even with active services, the player opens only when the loaded service is on;
            // otherwise, including before payment has loaded, the command is reported as
            // unsupported.
            serviceItem != null && serviceItem!!.isStatusOn() -> when (command) {
                is OpenPlayerCommand -> view.openPlayer(command.info)
            }

            else -> view.showUnsupportedCommand(command)
        }
    }

    private fun loadVodItem(info: ObretroVodItemInfo) {
        view.showLoading()
        view.hideContent()
        // On failure the loading indicator is hidden and an error is shown, while the content
        // stays hidden.
        subscribeSingle(
                catalog.getVodItem(info.id),
                LambdaSingleObserver(onSuccess = this::onVodItemLoaded, onError = {
                    view.hideLoading()
                    view.showLoadError()
                })
        )
    }

    private fun subscribePayment() {
        view.showPaymentLoading()
        // A failure and an empty completion both end in onPaymentEmpty, so serviceItem is cleared
        // in either case.
        subscribeMaybe(
                getPaymentMaybe(),
                LambdaMaybeObserver(onSuccess = this::onPaymentReceived, onError = {
                    onPaymentEmpty()
                }, onComplete = this::onPaymentEmpty)
        )
    }

    private fun onPaymentEmpty() {
        serviceItem = null
        view.hidePaymentButton()
        view.updateButtons()
    }

    private fun onPaymentReceived(serviceItem: ServiceItem) {
        this.serviceItem = serviceItem
        if (serviceItem.isStatusOn()) {
            view.showPaymentButton()
        } else {
            view.hidePaymentButton()
        }
        view.updateButtons()
    }

    private fun getPaymentMaybe(): Maybe<ServiceItem> {
        return paymentService.getActiveServices()
                .flatMapMaybe { authorized ->
                    when {
                        // When not authorized, the result is an empty Maybe and the last service
                        // is never queried.
                        authorized -> paymentService.getLastService()
                        else -> Maybe.empty()
                    }
                }
    }

    private fun onVodItemLoaded(vodItem: ObretroVodItem) {
        this.vodItem = vodItem

        view.hideLoading()
        view.showVodItem(vodItem)

        // Details and payment state are requested only once the item is known.
        loadVodDetails(vodItem)
        subscribePayment()
    }

    private fun loadVodDetails(vodItem: ObretroVodItem) {
        subscribeObservable(
                catalog.getCountries(vodItem.countries),
                LambdaObserver(onNext = { countries ->
                    view.showCountries(vodItem, countries)
                })
        )

        subscribeObservable(
                catalog.getGenres(vodItem.genres),
                LambdaObserver(onNext = { genres ->
                    view.showGenres(vodItem, genres)
                })
        )

        subscribeObservable(
                catalog.getCategories(vodItem.categories),
                LambdaObserver(onNext = { categories ->
                    if (categories.isNotEmpty()) {
                        // Only the first category is shown; an empty list leaves the category
                        // untouched.
                        view.showCategory(vodItem, categories[0])
                    }
                })
        )
    }
}
