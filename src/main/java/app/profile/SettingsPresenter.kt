/*
 * Drives a profile settings screen. On resume it loads the user once, then loads the service list
 * and description blocks together and pushes each result into the view. The user, services and
 * descriptions are cached in fields, so onStart can repaint the view without new requests. Logout
 * clears the stored services before the auth data, then goes back on success or shows a snackbar
 * on failure. The push toggle is read from and written to the preference store, and each
 * successful write starts a push token refresh.
 */
package app.profile

import app.base.DefaultCommandPresenter
import app.core.dataStore
import app.core.playbackStore
import app.core.profileStore
import app.core.obretroRepository
import app.rx.LambdaCompletableObserver
import app.rx.LambdaSingleObserver
import com.galbero.natbase.data.entity.Description
import com.galbero.natbase.data.entity.ServiceItem
import com.galbero.natbase.data.entity.UserInfo
import com.galbero.natbase.service.BackgroundJobService
import io.reactivex.Completable
import io.reactivex.Single
import ru.nat.penza11.R

class SettingsPresenter(private val view: ProfileView) : DefaultCommandPresenter(), ProfilePresenter {

    private var userInfo : UserInfo? = null
    private var services: List<ServiceItem>? = null
    private var descriptions: List<Description>? = null
    /**
     * This is true only once both the user and the service list are set, which happens only after
     * onServicesLoaded.
     */
    private val isDataLoaded get() = hasUserInfo && services != null

    private val authRepository = obretroRepository
    private val preferenceRepository = profileStore
    private val profileRepository = playbackStore
    private val descriptionRepository = dataStore
    private val resourceProvider = app.core.resourceProvider
    private val hasUserInfo get() = userInfo != null
    /**
     * This is null until descriptions load, or when no block is named SubscriptionTitle; the view
     * then receives a null message.
     */
    private val subscriptionTitle get() = descriptions?.firstOrNull { it.name == "SubscriptionTitle" }?.value

    private fun loadServicesAndDescriptions(): Single<Pair<List<ServiceItem>, List<Description>>> {
        val user = userInfo
        // No user yet or a VIP user: nothing to load
        if (user == null || user.vip) {
            // Both lists are empty here, so onServicesLoaded still runs and clears any service
            // list already shown.
            return Single.just(Pair(listOf(), listOf()))
        }
        val source1 = profileRepository.getServices()
        val source2 = descriptionRepository.blocks
        // zip emits only after both sources succeed; if either one fails, no pair is produced and
        // onServicesLoaded is not called.
        return Single.zip(source1, source2) { services: List<ServiceItem>, descriptions: List<Description> ->
            Pair(services, descriptions)
        }
    }

    private fun loadUser(): Single<UserInfo> {
        return profileRepository.userInfo.map { optional -> optional.value as UserInfo }
    }

    private fun fetchPushEnabled() {

        subscribeSingle(Single.just(preferenceRepository).map { repo -> repo.isPushEnabled },
            LambdaSingleObserver(view::setPushSwitchChecked))
    }

    override fun onServiceClick(service: ServiceItem) {

    }

    private fun refreshServices() {
        subscribeSingle(loadServicesAndDescriptions(), LambdaSingleObserver(this::onServicesLoaded))
    }

    private fun refreshUser(){
        subscribeSingle(loadUser(), LambdaSingleObserver(this::onUserLoaded))
    }

    private fun showCommonError() {
        view.showSnackbar(resourceProvider.getString(R.string.error_common_hint))
    }

    private fun onServicesLoaded(response: Pair<List<ServiceItem>, List<Description>>) {
        services = response.first.toMutableList()
        descriptions = response.second
        view.showServices(services!!)
        view.setMessage(subscriptionTitle)
    }

    private fun onUserLoaded(info: UserInfo) {
        userInfo = info
        view.showUser(info)
        // The service load reads userInfo for the VIP check, so it must start only after the user
        // is stored above.
        refreshServices()
        fetchPushEnabled()
    }

    override fun onResume() {
        super.onResume()
        // The first resume loads the user, which chains into the service load; later resumes reuse
        // the cached user and only reload the services.
        if(userInfo==null)
            refreshUser()
        else
            refreshServices()
    }

    override fun logout() {
        // andThen starts clearing the auth data only after the services are cleared, and an error
        // in either step goes to the error callback.
        val completable = profileRepository.clearServices()
            .andThen(authRepository.clearAuthData())
        subscribeCompletable(completable,
                LambdaCompletableObserver(
                    { view.goBack() },
                    {
                        showCommonError()
                    }))
    }


    override fun onStart() {
        super.onStart()
        if (hasUserInfo) {
            runWithView { view.showUser(userInfo!!) }
            runWithView { fetchPushEnabled() }
        }
        if (isDataLoaded) {
            view.setMessage(subscriptionTitle)
        }
    }

    override fun setPushEnabled(enabled: Boolean) {
        runWithView {
            // fromAction defers the preference write until subscription, and the token refresh
            // starts only after that write completes.
            subscribeCompletable(Completable.fromAction {
                preferenceRepository.isPushEnabled = enabled
            }, LambdaCompletableObserver({
                BackgroundJobService.startRefreshPushToken(
                    true
                )
            }))
        }
    }
}
