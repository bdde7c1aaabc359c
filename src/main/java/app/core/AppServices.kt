package app.core

import com.galbero.natbase.App

/**
 * Ссылки на компоненты
 */

/**
 * Репозиторий
 */
fun repository() = App.instance!!.repositoryPublic

/**
 * Авторизация
 */
fun authRepository() = App.instance!!.authRepositoryPublic

/**
 * Класс с сохраняемыми параметрами
 */
fun prefsHelper() = App.instance!!.prefsHelperPublic

/**
 * Хранилище данных авторизации
 */
fun sessionStore() = App.instance!!.sessionStorePublic

/**
 * Хранилище данных
 */
fun dataStore() = App.instance!!.dataStorePublic

/**
 * Like the accessors above, this throws NullPointerException if App.instance is null.
 */
fun networkState() = App.instance!!.networkStatePublic

fun navigationController() = App.instance!!.navigationControllerPublic
