package app.core

import app.vod.repository.VodDataSource
import com.galbero.natbase.App
import com.galbero.natbase.data.ContentApi
import com.galbero.natbase.data.Permissions
import com.galbero.natbase.data.ResourceProvider
import com.galbero.natbase.data.ServicesApi
import com.galbero.natbase.data.SessionStore
import obretro.ObretroDataSource

/**
 * Ссылки на компоненты
 */

/**
 * Репозиторий
 */
fun getDataStore(): ContentApi = App.instance!!.getRepositoryPublic()

/**
 * Авторизация
 */
fun getObretroRepository(): ObretroDataSource = App.instance!!.getObretroRepositoryPublic()

/**
 * Проверка разрешений
 */
fun getPermissionChecker(): Permissions = App.instance!!.getPermissionCheckerPublic()

/**
 * Хранилище данных авторизации
 */
fun getProfileStore(): SessionStore = App.instance!!.getPreferenceRepoPublic()

/**
 * Хранилище данных
 */
fun getPlaybackStore(): ServicesApi = App.instance!!.getServicesRepositoryPublic()

/**
 * Like the accessors above, this throws NullPointerException if App.instance is null.
 */
fun getResourceProvider(): ResourceProvider = App.instance!!.getResourceProviderPublic()

fun getVodRepository(): VodDataSource = App.instance!!.getVodRepositoryPublic()

// The same accessors for callers that read them as properties (their getters are renamed on the
// JVM, where getX() is the function above).

val dataStore: ContentApi
    @JvmName("dataStore") get() = getDataStore()

val obretroRepository: ObretroDataSource
    @JvmName("obretroRepositoryValue") get() = getObretroRepository()

fun obretroRepository(): ObretroDataSource = getObretroRepository()

val profileStore: SessionStore
    @JvmName("profileStore") get() = getProfileStore()

val playbackStore: ServicesApi
    @JvmName("playbackStore") get() = getPlaybackStore()

val resourceProvider: ResourceProvider
    @JvmName("resourceProvider") get() = getResourceProvider()
