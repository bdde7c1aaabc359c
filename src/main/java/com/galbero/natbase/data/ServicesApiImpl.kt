/*
 * Implements the service API by combining the user, billing and feedback network clients with a
 * session store for token, device and user data, and a local store for the services list. Most
 * remote calls go through withTokenRetry. It reads the stored token, gets a new one from the
 * device id when needed, and repeats the call once after an unauthorized status. The services list
 * is downloaded only when forced or when CacheExpiry reports no valid cache, and its lifetime
 * comes from the response's Cache-Control header. Token refresh needs a stored device, so
 * requestEmailCode registers the device first.
 */
package com.galbero.natbase.data

import app.core.Optional
import app.remote.BillingNetworkApi
import app.remote.FeedbackNetworkApi
import app.remote.UserRepository
import com.galbero.natbase.data.db.LocalStore
import com.galbero.natbase.data.entity.ServiceItem
import com.galbero.natbase.data.entity.UserInfo
import com.galbero.natbase.data.entity.isStatusOn
import com.galbero.natbase.data.network.entity.AppResponse
import com.galbero.natbase.data.network.entity.STATUS_CODE_UNAUTHORIZED
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import ru.nat.penza11.R
import okhttp3.Headers

class ServicesApiImpl(private val usersNetwork: UserRepository,
                      private val billingNetwork: BillingNetworkApi,
                      private val feedbackNetwork: FeedbackNetworkApi,
                      private val local: LocalStore,
                      private val preferences: SessionStore,
                      private val resources: ResourceProvider) : ServicesApi {

    private val controller = CacheExpiry(preferences)

    // runs the request with the stored token; on a missing token or a 401 the token is refreshed and the request repeated
    private fun <T: AppResponse<*>> withTokenRetry(call: (token: String)-> Single<T> ) : Single<T> {
        // If reading the stored token fails, a fresh one is fetched instead. This error handler
        // sits before the call, so errors from the request itself are not caught here.
        return Single.just(preferences)
            .map{ it.getToken() }
            .onErrorResumeNext { getUpdateToken() }
            .flatMap{ call(it) }
            .flatMap {
                // There is only one retry: if the repeated call also returns 401, that response is
                // passed on as is.
                if (it.statusCode == STATUS_CODE_UNAUTHORIZED) {
                    getUpdateToken()
                        .flatMap { token ->
                            call(token)
                        }
                }
                else
                    Single.just(it)
            }
    }


    /**
     * Reads the first relevant Cache-Control directive. For "public, max-age=600" it returns 600,
     * and for "no-cache, max-age=60" it returns 0 because no-cache comes first. An unparsable
     * max-age, a missing header or null headers also give 0.
     */
    private fun parseCacheMaxAge(headers: Headers?): Long {
        if (headers != null) {
            val ccMax = headers.get("Cache-Control")
            if (ccMax != null) {
                ccMax.split(",").forEach {
                    val s = it.trim()
                    if (s == "no-cache" || s == "no-store") {
                        return 0
                    }
                    if (s.startsWith("max-age=")) {
                        try {
                            return s.substring(8).toLong()
                        } catch (e: Exception) {
                        }
                        return 0
                    }
                }
            }
        }
        return 0
    }

    //get services from remote & save to local
    private fun getDownloadServices(): Single<List<ServiceItem>> {
        return withTokenRetry {
            billingNetwork.fetchServices(it)
        }
        .doOnSuccess {response ->
                if (response.success) {
                    val ttl = parseCacheMaxAge(response.headers)
                    // A zero from the header, such as no Cache-Control or no-store, falls back to
                    // 180, so successful downloads still get a cache lifetime. Unsuccessful
                    // responses leave the cache time unchanged.
                    val ttlActual = if (ttl<=0) 180L else ttl
                    controller.setServicesCacheTime(ttlActual)
                }
            }
            .map{it.result!!}
            .doOnSuccess{
                // Saving happens after the result is extracted, so a null result ends the Single
                // with an error and nothing is stored.
                local.saveServiceItems(it)
            }
    }


    /**
     * Asks for a new token using the stored device id, so a device must already be registered.
     */
    private fun getRemoteToken(): Single<AppResponse<String>> {
        return Single.just(preferences)
            .map {
                it.getDevice()
            }
            .map{
                it.id
            }
            .flatMap {
                usersNetwork.requestTokenUpdate(it)
            }
    }

    private fun getUpdateToken(): Single<String> {
        return getRemoteToken()
            .map{
                it.result!!
            }
            .doOnSuccess {
                // Stored so that later withTokenRetry calls read the new token.
                preferences.saveToken(it)
            }
    }


    /**
     * Does nothing if a device is already stored. Otherwise it registers with the id from
     * resources and stores the returned device, token and user id, each of which must be non-null.
     */
    fun registerDevice() : Completable {
        return Single.just(preferences)
            .map{
                Optional.ofNullable(preferences.getDevice())
            }
            .flatMapCompletable {
                if (it.isPresent) {
                    Completable.complete()
                } else {
                    usersNetwork.registerDevice(resources.getString(R.string.bradbury_device_id))
                        .doOnSuccess {
                            preferences.setRegisteredDevice(it.device!!)
                            preferences.saveToken(it.token!!)
                            preferences.setRegisterUserId(it.result!!.id)
                        }
                        .ignoreElement()
                }
            }
    }

    override fun confirmEmail(email: String, code: String): Single<UserInfo> {
        return Single.just(preferences)
            .map {
                it.getDevice()
            }
            .map {
                it.id
            }
            .flatMap { iid ->
                withTokenRetry {
                    usersNetwork.confirmEmail(
                            token = it,
                            deviceId = iid,
                            email = email,
                            code = code
                        )
                }
            }
            .doOnSuccess {
                preferences.setUserInfo(it.result!!)
                // The token from the confirm response replaces the stored one.
                preferences.saveToken(it.token)
            }
            .map{it.result!!}

    }

    override fun sendFeedback(title: String, description: String): Completable {
        return withTokenRetry { token ->  feedbackNetwork.sendFeedback(token, title, description) }
            .map {it.result!!}
            .flatMap {
                // A false result becomes an error, so the Completable completes only when the
                // server reports the feedback as sent.
                if (it) {
                    Single.just(it)
                }else{
                    Single.error(IllegalArgumentException("sent = $it"))
                }
            }
            .ignoreElement()
    }

    override fun clearServices(): Completable {
        // Clears the session fields first and then the service cache timing, one after the other.
        return Completable.fromAction{
            preferences.setUserInfo(null)
            preferences.saveToken(null)
            preferences.setRegisteredDevice(null)
            preferences.setRegisterUserId(null)
        }
            .andThen(Completable.fromAction{
                controller.clearCache()
            })
    }

    override fun getServices(forceRefresh: Boolean): Single<List<ServiceItem>> {

        return Single.just(controller)
            .map {
                // Evaluated at subscription rather than when getServices is called, so each
                // subscriber sees the current cache state. forceRefresh always bypasses the cache.
                !forceRefresh && it.isServicesCached()
            }
            .flatMap { cached ->
                if (cached) {
                    // Serves the stored list without a network call.
                    local.getCountAsSingle()
                }
                else {
                    getDownloadServices()
                }
            }
    }


    override fun updateUser(): Single<UserInfo> {
        //get user info from remote & save to preferences
        return withTokenRetry {
            usersNetwork.updateUser(it)
        }
            .doOnSuccess {
                preferences.setUserInfo(it.result!!)
            }
            .map{it.result!!}
    }


    override fun getUserInfoObservable(): Observable<Optional<UserInfo>> {
        return getUserInfo()
                .flatMapObservable {
                // The currently stored user is emitted first, then each login change from the
                // session store.
                preferences.observeLogin()
                    .startWith(it)
            }
    }


    override fun requestEmailCode(email: String): Single<AppResponse<Boolean>> {

            // Registration runs first so that a device and token exist before the code request.
            return registerDevice()
                .andThen(
                    withTokenRetry {
                        usersNetwork.requestSendCode(it, email)
                    }
                )
    }

    override fun getActiveServices() : Single<Boolean> {
        // True whenever a user is stored in the session store.
        return getUserInfo()
            .map{ it.isPresent }
    }

    override fun getUserInfo(): Single<Optional<UserInfo>> {
        return Single.just(preferences)
            .map{
                Optional.ofNullable(it.getUser())
            }
    }

    override fun getLastService(): Maybe<ServiceItem> {
        // Uses the default refresh choice of getServices and returns the first item whose status
        // is on, or completes empty when there is none.
        return getServices().flatMapObservable {
            Observable.fromIterable(it)
        }
            .filter{
                it.isStatusOn()
            }
            .firstElement()
    }

}
