/*
 * Acts as the process-wide service locator: apart from screenCache, each repository, network
 * source and Room database sits in a lazy holder that is built only when first read, and the
 * holders reach one another through the private getters. Three Room databases back the graph:
 * app-db for main content and URL data, vod-db for VOD items and episodes, and obretro-db for the
 * obretro catalog. The *Public getters hand callers these shared objects typed as interfaces.
 * onCreate stores the instance in the companion, then starts Firebase, AppMetrica and the
 * notification channel.
 */
package com.galbero.natbase

import android.content.Context
import androidx.multidex.MultiDexApplication
import androidx.room.Room
import com.galbero.nat.obretro.data.db.ObretroDatabase
import com.galbero.nat.vod.data.db.VodDatabase
import com.galbero.natbase.data.AppResources
import com.galbero.natbase.data.ContentApi
import com.galbero.natbase.data.DefaultNatRepository
import com.galbero.natbase.data.Permissions
import com.galbero.natbase.data.ServicesApiImpl
import com.galbero.natbase.data.PermissionChecker
import com.galbero.natbase.data.PreferenceRepositoryImpl
import com.galbero.natbase.data.ResourceProvider
import com.galbero.natbase.data.ScreenCache
import com.galbero.natbase.data.ScreenRegistry
import com.galbero.natbase.data.ServicesApi
import com.galbero.natbase.data.SessionStore
import com.galbero.natbase.data.db.Database
import com.galbero.natbase.data.db.RoomContentRepository
import com.galbero.natbase.data.db.LocalStore
import com.galbero.natbase.service.FirebaseMessagingMasterService
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import app.remote.ApiUrlProvider
import app.remote.BillingNetworkApi
import app.remote.BillingSource
import app.remote.FeedbackNetworkApi
import app.remote.FeedbackSource
import app.remote.RemoteApi
import app.remote.RemoteDataSource
import app.remote.UrlDatasource
import app.remote.UserRepository
import app.remote.UserSource
import obretro.ObretroDataSource
import obretro.ObretroRepository
import app.data.db.CatalogRepository
import app.data.db.ObretroCatalogRepository
import app.obretro.api.ObretroApiService
import app.obretro.api.ObretroService
import app.vod.repository.VodDataSource
import app.vod.repository.VodRepository
import vod.VodDatabaseRepository
import vod.VodLocalDao
import app.vod2.VodNetworkApi
import app.vod2.VodSource
import ru.nat.penza11.R

class App : MultiDexApplication() {

    /**
     * Built eagerly with the App, unlike the lazy holders; this one ScreenRegistry is handed to
     * DefaultNatRepository.
     */
    private val screenCache: ScreenCache = ScreenRegistry()
    private val repository = lazy {
        // Reading this builds remoteDataSource, appDatabase, localDatabaseDao and, through them,
        // apiUrlProvider.
        DefaultNatRepository(
            getRemoteApi(),
            getAppDatabase(),
            getLocalDatabaseDao(),
            screenCache
        )
    }

    /**
     * Gets the same LocalStore and SessionStore objects that repository and obretroRepository use,
     * since every getter reads a single lazy holder.
     */
    private val servicesRepository = lazy {
        ServicesApiImpl(
            getUserRepository(),
            getAnalyticsTracker(),
            getFeedbackNetworkApi(),
            getLocalDatabaseDao(),
            getPreferenceRepo(),
            getResourceProvider()
        )
    }

    /**
     * Reading this also builds servicesRepository and, through catalogRepository, opens
     * obretro-db.
     */
    private val obretroRepository = lazy {
        ObretroRepository(
            getServicesRepository(),
            getPreferenceRepo(),
            getObretroService(),
            getCatalogRepository(),
            getUrlDatasource()
        )
    }

    private val permissionChecker = lazy {
        PermissionChecker(this)
    }

    private val remoteDataSource = lazy {
        RemoteDataSource(this,getUrlDatasource())
    }

    /**
     * Single URL source shared by RemoteDataSource, UserSource, BillingSource, FeedbackSource,
     * ObretroApiService, VodSource and ObretroRepository.
     */
    private val apiUrlProvider = lazy {
        ApiUrlProvider(getAppDatabase())
    }

    private val userSource = lazy {
        UserSource(this,getUrlDatasource())
    }

    /**
     * Builds a BillingSource, which getAnalyticsTracker returns as the BillingNetworkApi given to
     * ServicesApiImpl.
     */
    private val analyticsTracker = lazy {
        BillingSource(this,getUrlDatasource())
    }

    private val feedbackSource = lazy {
        FeedbackSource(this,getUrlDatasource())
    }

    private val obretroApiService = lazy {
        ObretroApiService(getUrlDatasource())
    }

    private val vodNetworkRepository = lazy {
        VodSource(this,getUrlDatasource())
    }

    /**
     * One RoomContentRepository over app-db, serving as the LocalStore for both
     * DefaultNatRepository and ServicesApiImpl.
     */
    private val localDatabaseDao = lazy {
        RoomContentRepository(getAppDatabase())
    }


    /**
     * Many holders reach this database through apiUrlProvider, so the first of them to be read opens
     * it.
     */
    private val appDatabase = lazy {
        // fallbackToDestructiveMigration makes Room drop and recreate the tables when the schema
        // version rises with no migration given, so such an upgrade clears local data instead of
        // failing to open.
        Room.databaseBuilder(
            this,
            Database::class.java,
            "app-db",
        ).fallbackToDestructiveMigration()
            .build()
    }

    private val vodLocalDao = lazy {
        VodDatabaseRepository(getVodDatabase())
    }
    /**
     * Same destructive fallback as app-db, for the VodItem and VodEpisode tables declared on
     * VodDatabase.
     */
    private val vodDatabase = lazy {
        Room.databaseBuilder(
            this,
            VodDatabase::class.java,
            "vod-db",
        ).fallbackToDestructiveMigration().build()
    }
    private val preferenceRepository = lazy {
        PreferenceRepositoryImpl(this)
    }
    private val catalogRepository = lazy { ObretroCatalogRepository(getObretroDatabase()) }

    private val obretroDatabase = lazy {
        Room.databaseBuilder(
            this,
            ObretroDatabase::class.java,
            "obretro-db",
        ).fallbackToDestructiveMigration().build()
    }


    private val resourceProvider = lazy {
        AppResources(this)
    }

    /**
     * Pairs the network VodSource with the Room-backed VodDatabaseRepository, so the first read
     * opens vod-db and, through the URL source, app-db.
     */
    private val vodRepository = lazy {
        VodRepository(getVodNetworkApi(),getVodLocalDao())
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before the init calls, so code they run that reads getInstance() gets this App
        // rather than null.
        INSTANCE = this
        initFirebase()
        initYandexMetrica()
        FirebaseMessagingMasterService.createNotificationChannel(this)
    }

    /**
     * Each getter reads its holder, building it on the first call under Kotlin's default
     * synchronized lazy, and casts it to the interface callers see; a class lacking that interface
     * would fail here with ClassCastException.
     */
    private fun getRepository() = repository.value as ContentApi
    private fun getObretroRepository() = obretroRepository.value as ObretroDataSource
    private fun getServicesRepository() = servicesRepository.value as ServicesApi
    private fun getPermissionChecker() = permissionChecker.value as Permissions
    private fun getRemoteApi() = remoteDataSource.value as RemoteApi
    private fun getPreferenceRepo() = preferenceRepository.value as SessionStore
    private fun getResourceProvider() = resourceProvider.value as ResourceProvider
    private fun getVodRepository() = vodRepository.value as VodDataSource
    /**
     * This reads apiUrlProvider (ApiUrlProvider), which most sources take as their URL provider.
     */
    private fun getUrlDatasource() = apiUrlProvider.value as UrlDatasource
    private fun getUserRepository() = userSource.value as UserRepository
    private fun getVodDatabase() = vodDatabase.value
    private fun getVodLocalDao() = vodLocalDao.value as VodLocalDao
    private fun getVodNetworkApi() = vodNetworkRepository.value as VodNetworkApi
    private fun getAnalyticsTracker() = analyticsTracker.value as BillingNetworkApi
    private fun getAppDatabase() = appDatabase.value
    private fun getFeedbackNetworkApi() = feedbackSource.value as FeedbackNetworkApi
    private fun getLocalDatabaseDao() = localDatabaseDao.value as LocalStore
    private fun getObretroDatabase() = obretroDatabase.value
    private fun getCatalogRepository() = catalogRepository.value as CatalogRepository
    private fun getObretroService() = obretroApiService.value as ObretroService

    /**
     * These public getters return the same shared objects as the private ones.
     */
    fun getRepositoryPublic() = getRepository()
    fun getServicesRepositoryPublic() = getServicesRepository()
    fun getObretroRepositoryPublic() = getObretroRepository()
    fun getPermissionCheckerPublic() = getPermissionChecker()
    fun getPreferenceRepoPublic() = getPreferenceRepo()
    fun getResourceProviderPublic() = getResourceProvider()
    fun getVodRepositoryPublic() = getVodRepository()

    private fun initYandexMetrica() {
        val apiKey = getString(R.string.yandex_appmetrica_key)
        // With an empty key, AppMetrica is never activated and activity auto-tracking stays off.
        if (apiKey.isEmpty()) {
            return
        }

        // Turns on both Java and native crash reporting and sets the session timeout to 15.
        val config = YandexMetricaConfig.newConfigBuilder(apiKey)
            .withCrashReporting(true)
            .withNativeCrashReporting(true)
            .withSessionTimeout(15)
            .build()

        YandexMetrica.activate(applicationContext, config)
        YandexMetrica.enableActivityAutoTracking(this)
    }

    /**
     * Creating a second FirebaseApp under the default name throws IllegalStateException, so this
     * depends on onCreate running once per process.
     */
    private fun initFirebase() {
        val firebaseOptions = FirebaseOptions.Builder()
            .setApiKey("YOUR_FIREBASE_API_KEY")
            .setProjectId("YOUR_FIREBASE_PROJECT_ID")
            .setApplicationId(getString(R.string.firebase_app_key))
            .build()

        // Firebase is set up as the default app, the one FirebaseMessaging.getInstance() looks up.
        FirebaseApp.initializeApp(
            this,
            firebaseOptions,
            FirebaseApp.DEFAULT_APP_NAME
        )
    }

    companion object {
        // Set in onCreate; null until then.
        private var INSTANCE: App? = null

        /**
         * Returns null if called before onCreate has run.
         */
        fun getInstance() = INSTANCE

        // The same instance, for callers that read it as a property.
        val instance: App?
            @JvmName("instance") get() = INSTANCE

        /**
         * Exposes the App as a plain Context, which is likewise null before onCreate.
         */
        val context: Context?
            get() = INSTANCE
    }

}
