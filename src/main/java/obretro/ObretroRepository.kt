/*
 * Serves the obretro catalog from a local store, a network service, session storage and the
 * profile API. Category, genre, year and country lookups read only the local store, which
 * loadConfiguration fills from the network. Video lists, search, items and sources come from the
 * network. Partner tokens are kept in the session store; getTokens reuses them while the access
 * token is valid and otherwise exchanges the user id for new ones, and clearTokens drops them with
 * the host's cookies.
 */
package obretro

import android.net.Uri
import app.obretro.api.ObretroService
import com.galbero.nat.obretro.data.entity.ObretroCategory
import com.galbero.nat.obretro.data.entity.ObretroGenre
import com.galbero.nat.obretro.data.entity.ObretroVideoCountryFilter
import com.galbero.nat.obretro.data.entity.ObretroVideoYearFilter
import com.galbero.nat.obretro.data.entity.ObretroVodItem
import com.galbero.nat.obretro.data.entity.ObretroVodListItem
import com.galbero.nat.obretro.data.entity.Sources
import com.galbero.nat.obretro.data.entity.Tokens
import com.galbero.natbase.data.SessionStore
import com.galbero.natbase.data.ServicesApi
import com.galbero.natbase.data.entity.Block
import com.galbero.natbase.data.entity.DataParameter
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
) : ObretroDataSource {

    /**
     * The id of the stored user is exchanged for partner tokens, and those are saved
     * only when the exchange succeeds.
     */
    private fun loadRemoteTokens(): Single<Tokens> = profileRepository.getUserInfo()
            .map { it.get() }
            .map(UserInfo::id)
            .flatMap { network.authByPartners(it) }
            .map { it.tokens }
            .doOnSuccess(preferences::saveObretroTokens)

    override fun clearCache(): Completable = local.clearCategories()

    override fun getCategories(ids: List<String>): Observable<List<ObretroCategory>> = local.observeCategories(ids)

    override fun getCachedCategories(): Single<List<ObretroCategory>> = local.getCategories()

    override fun getGenres(category: ObretroCategory): Single<List<ObretroGenre>> = local.getGenres(category)

    override fun getGenres(ids: List<String>): Observable<List<ObretroGenre>> = local.observeGenres(ids)

    override fun getYears(): Single<List<ObretroVideoYearFilter>> = local.getYearFilters()

    override fun getCountries(): Single<List<ObretroVideoCountryFilter>> = local.getCountryFilters()

    /**
     * When the profile reports active services as true, tokens are obtained first and their value
     * discarded; the sources request is subscribed only after that, so a token error ends the
     * chain without a sources call.
     */
    override fun loadSourcesById(videoId: String): Single<Sources> = profileRepository.getActiveServices()
            .flatMapCompletable { if (it) this.getTokens().ignoreElement() else Completable.complete() }
            .andThen(network.getSources(videoId))

    /**
     * The block is converted to parameters when this method is called, so a failure there is
     * thrown to the caller rather than emitted.
     */
    override fun getContent(block: Block): Single<List<ObretroVodListItem>> = network.getVodList(block.getParamsMap())
            .map { it.videoList }

    /**
     * Wrapping the parameters in Single.just moves their conversion inside the chain, so a failure
     * there arrives as an error signal.
     */
    override fun loadPage(params: List<DataParameter>): Single<List<ObretroVodListItem>> =
            Single.just(params)
                .map { it.getParamsMap() }
                .flatMap { network.getVodList(it) }
                .map { it.videoList }

    /**
     * Preferences are read on each subscription rather than at call time, so a later subscriber
     * sees tokens saved by an earlier refresh.
     */
    override fun getTokens(): Single<Tokens> = Single.fromCallable { Optional.ofNullable(preferences.tokens) }
            .flatMap {
                if (it.isPresent && it.get()!!.accessTokenValid) {
                    Single.just(it.get())
                } else {
                    // Reached both when no tokens are stored and when the stored access token is
                    // not valid.
                    loadRemoteTokens()
                }
            }

    override fun loadConfiguration(): Completable = network.getConfiguration()
            .doOnSuccess {
                // A section that is null in the response is skipped and nothing is saved for it,
                // while the other sections are still saved.
                it.categories?.let { local.saveCategories(it) }
                it.genres?.let { local.saveGenres(it) }
                it.countryFilters?.let { local.saveCountryFilters(it) }
                it.yearFilters?.let { local.saveYearFilters(it) }
            }
            .ignoreElement()

    override fun getCountries(ids: List<String>): Observable<List<ObretroVideoCountryFilter>> = local.observeCountryFilters(ids)

    override fun clearTokens(): Completable = Completable.fromAction {
        val url = urlDatasource.getUrl("obretro")
        try {
            val host = Uri
                    .parse(url)
                    .host

            // A null host makes this throw, and the catch below absorbs it so the tokens are still
            // cleared.
            preferences.clearCookies(host!!)
        } catch (e: Exception) {
            // a URL without a host leaves the previous value unchanged
        }

        // Runs whether or not the cookies could be cleared.
        preferences.saveObretroTokens(null)
    }

    override fun getVodItem(id: String): Single<ObretroVodItem> = network.getVideo(id)

    /**
     * The offset is sent as decimal text, so 20 becomes "20", next to the query text.
     */
    override fun search(text: String, offset: Int): Single<List<ObretroVodListItem>> = Single.just(mapOf("text" to text, "offset" to offset.toString()))
            .flatMap { network.search(it) }
            .map { it.videoList }
}
