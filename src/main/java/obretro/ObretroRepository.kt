package obretro

import android.net.Uri
import app.obretro.api.ObretroService
import com.galbero.nat.obretro.data.entity.ObretroCategory
import com.galbero.nat.obretro.data.entity.Tokens
import com.galbero.natbase.data.SessionStore
import com.galbero.natbase.data.ServicesApi
import com.galbero.natbase.data.entity.Block
import com.galbero.natbase.data.entity.UserInfo
import com.galbero.natbase.data.network.entity.getParamsMap
import app.core.Optional
import app.data.db.CatalogRepository
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import app.remote.UrlDatasource

class ObretroRepository(
    private val profileRepository: ServicesApi,
    private val preferences: SessionStore,
    private val network: ObretroService,
    private val local: CatalogRepository,
    private val urlDatasource: UrlDatasource
) : BaseRemoteSource {

    /**
     * The user id from the service summary is exchanged for partner tokens, and those are saved
     * only when the exchange succeeds.
     */
    private fun loadRemoteTokens(): Single<Tokens> = profileRepository.getServiceSummary()
            .map { it.get() }
            .map(UserInfo::id)
            .flatMap { network.authByPartners(it) }
            .map { it.tokens }
            .doOnSuccess(preferences::saveObretroTokens)

    override fun clearCache(): Completable = local.clearCategories()

    override fun getCachedVideos(ids: MutableList<String>): Observable<*> = local.observeVideos(ids)

    override fun getCachedCategories(): Single<List<ObretroCategory>> = local.getCategories()

    override fun getCachedCategoryVideos(category: ObretroCategory): Single<*> = local.saveCategory(category)

    override fun getCachedVideoItems(ids: MutableList<String>): Observable<*> = local.observeGenres(ids)

    override fun getCachedGenres(): Single<*> = local.getGenres()

    override fun getCachedFilters(): Single<*> = local.getCountryFilters()

    override fun getSources(videoId: String): Single<*> = profileRepository.isAuthorized()
            .flatMapCompletable { if (it) this.getTokens().ignoreElement() else Completable.complete() }
            .andThen(network.getSources(videoId))

    override fun getVodList(block: Block): Single<MutableList<*>> = network.getVodList(block.getParamsMap())
            .map { it.videoList }

    override fun getVodListWithParams(params: MutableList<*>, offset: Int): Single<MutableList<*>> =
            Single.just(params)
                .map { it.getParamsMap() }
                .flatMap { network.getVodList(it) }
                .map { it.videoList }

    override fun getTokens(): Single<Tokens> = Single.fromCallable { Optional.of(preferences.tokens) }
            .flatMap {
                // Stored tokens are reused only while the access token is still valid; otherwise
                // new ones are fetched, and that fetch saves them.
                if (it.isPresent && it.get()!!.accessTokenValid) {
                    Single.just(it.get())
                } else {
                    loadRemoteTokens()
                }
            }

    override fun loadConfiguration(): Completable = network.getConfiguration()
            .doOnSuccess {
                // Each section is saved only when present, so a missing section keeps the cached
                // data from an earlier load.
                it.categories?.let { local.saveCategories(it) }
                it.genres?.let { local.saveGenres(it) }
                it.countryFilters?.let { local.saveCountryFilters(it) }
                it.yearFilters?.let { local.saveYearFilters(it) }
            }
            .ignoreElement()

    override fun getCachedChannels(ids: MutableList<String>): Observable<*> = local.observeCountryFilters(ids)

    override fun clearTokens(): Completable = Completable.fromAction {
        val url = urlDatasource.getUrl("obretro")
        try {
            val host = Uri
                    .parse(url)
                    .host

            // A URL without a host makes this throw, which is caught below; the tokens are still
            // cleared afterwards either way.
            preferences.setSessionId(host!!)
        } catch (e: Exception) {
            // a URL without a host leaves the previous value unchanged
        }

        preferences.saveObretroTokens(null)
    }

    override fun getVideo(id: String): Single<*> = network.getVideo(id)

    /**
     * Offset travels as text in the query map, e.g. 20 becomes "20".
     */
    override fun search(text: String, offset: Int): Single<MutableList<*>> = Single.just(mapOf("text" to text, "offset" to offset.toString()))
            .flatMap { network.search(it) }
            .map { it.videoList }
}
