/*
 * Persists session state in one private SharedPreferences file: user info, tokens, flags, mode
 * ids, cookies and cache timestamps. Most keys are string resources. Private typed helpers turn
 * resource ids into keys and read or write values, and Gson converts objects and cookie lists to
 * JSON strings. Every write goes through apply, so it is queued and does not block. A change
 * listener registered at construction pushes each changed key into a subject, and observeLogin
 * filters that subject so it re-reads the user whenever the user info entry changes.
 */
package com.galbero.natbase.data

import android.content.Context
import android.content.SharedPreferences
import com.galbero.nat.obretro.data.entity.Tokens
import com.galbero.natbase.data.entity.RegisteredDevice
import com.galbero.natbase.data.entity.UserInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.core.Optional
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import ru.nat.penza11.R
import okhttp3.Cookie

class PreferenceRepositoryImpl(
    private val context: Context
) : SessionStore {

    private val gson: Gson by lazy { Gson() }

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly. A lambda
     * passed in directly could be collected and would stop reporting changes.
     */
    private val preferenceListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            changeSubject.onNext(key)
        }

    /**
     * PublishSubject delivers only keys changed after a subscriber attaches and replays no earlier
     * value.
     */
    private val changeSubject: Subject<String> = PublishSubject.create()

    init {
        // Runs after the fields above are set, because initializers and init blocks execute in
        // declaration order. The listener lambda reads changeSubject only when it is invoked.
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    /**
     * This getter has no backing field, so init can use it. The file name is the package name plus
     * _preferences, and Android returns the same instance for the same name.
     */
    private val preferences: SharedPreferences
        get() = context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)

    private fun getKey(resId: Int) = context.getString(resId)

    private fun getStringPref(resId: Int, defVal: String?) =
        preferences.getString(getKey(resId), defVal)

    private fun putStringPref(resId: Int, value: String?) {
        preferences.edit().putString(getKey(resId), value).apply()
    }

    private fun getBooleanPref(resId: Int, defVal: Boolean) =
        preferences.getBoolean(getKey(resId), defVal)

    private fun putBooleanPref(resId: Int, value: Boolean) {
        preferences.edit().putBoolean(getKey(resId), value).apply()
    }

    /**
     * A null default collapses to 0, and putIntPref stores null as 0, so callers cannot tell an
     * unset value from zero.
     */
    private fun getIntPref(resId: Int, defVal: Int?) =
        preferences.getInt(getKey(resId), defVal ?: 0)

    private fun putIntPref(resId: Int, value: Int?) {
        preferences.edit().putInt(getKey(resId), value ?: 0).apply()
    }

    /**
     * Takes raw string keys because cache keys are built from a resource prefix plus a type
     * suffix.
     */
    private fun getLongPref(key: String, defVal: Long?) =
        preferences.getLong(key, defVal ?: 0)

    private fun putLongPref(key: String, value: Long?) {
        preferences.edit().putLong(key, value ?: 0).apply()
    }

    private fun getRawString(key: String, defVal: String?) =
        preferences.getString(key, defVal)

    /**
     * If the key is absent, this returns defVal. Otherwise it parses the stored JSON into clazz.
     */
    private fun <T> getObjectPref(resId: Int, clazz: Class<T>, defVal: T?): T? =
        preferences.getString(getKey(resId), null).let { if (it != null) gson.fromJson(it, clazz) else defVal }

    /**
     * A null value writes a null string, which SharedPreferences treats as removing the key, so a
     * later getObjectPref returns its default.
     */
    private fun putObjectPref(resId: Int, value: Any?) {
        preferences.edit()
            .putString(getKey(resId), value?.let { gson.toJson(it) })
            .apply()
    }

    private fun putRawString(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    override fun setUserInfo(info: UserInfo?) = putObjectPref(R.string.preference_user_info, info)

    override fun getUser() =
        getObjectPref(R.string.preference_user_info, UserInfo::class.java, null)

    override fun setPushEnabled(value: Boolean) =
        putBooleanPref(R.string.preference_push_enabled, value)

    override fun isObretroHintsShown() = getBooleanPref(R.string.preference_obretro_player_show_hints, false)

    override fun getPushToken() = getStringPref(R.string.preference_push_token, null)

    override fun getToken() = getStringPref(R.string.preference_user_token, null)

    override fun saveToken(value: String?) = putStringPref(
        R.string.preference_user_token,
        value
    )

    override fun setRegisteredDevice(device: RegisteredDevice?) = putObjectPref(
        R.string.preference_registered_device,
        device
    )

    override fun getRegisteredDevice() = getObjectPref(
        R.string.preference_registered_device,
        RegisteredDevice::class.java,
        null
    )

    override fun setRegisterUserId(userId: String?) = putStringPref(
        R.string.preference_register_user_id,
        userId
    )

    /**
     * Push defaults to enabled when never set, unlike the hint and agreement flags, which default
     * to false.
     */
    override fun isPushEnabled() = getBooleanPref(R.string.preference_push_enabled, true)

    override fun setPushToken(token: String?) = putStringPref(R.string.preference_push_token, token)

    override fun markObretroHintsShown() =
        putBooleanPref(R.string.preference_obretro_player_show_hints, true)

    override fun markLiveHintsShown() =
        putBooleanPref(R.string.preference_live_player_show_hints, true)

    /**
     * Emits the freshly read user each time the user info key changes, wrapped in Optional.
     * setUserInfo(null) produces an empty Optional. The read is moved onto the io scheduler.
     */
    override fun observeLogin(): Observable<Optional<UserInfo>> {
        return changeSubject
            .filter { it == getKey(R.string.preference_user_info) }
            .observeOn(Schedulers.io())
            .map { Optional.ofNullable(getUser()) }
    }

    override fun setModeId(modeId: Int?) = putIntPref(R.string.preference_mode_id, modeId)

    override fun getModeId() = getIntPref(R.string.preference_mode_id, 0)

    override fun storeTokens(token: Tokens?) = putObjectPref(R.string.preference_obretro_tokens, token)

    override fun getTokens() = getObjectPref(R.string.preference_obretro_tokens, Tokens::class.java, null)

    override fun isVodHintsShown() = getBooleanPref(R.string.preference_vod_player_show_hints, false)

    override fun markVodHintsShown() = putBooleanPref(R.string.preference_vod_player_show_hints, true)

    /**
     * Stores each domain's cookies as one JSON array under "Cookies " plus the domain.
     */
    override fun saveCookies(domain: String, cookies: List<Cookie>) = putRawString("Cookies $domain", gson.toJson(cookies))

    override fun getCookies(domain: String): List<Cookie>? {
        val value = getRawString("Cookies $domain", null)
        // A missing or blank value gives null rather than an empty list.
        if (value.isNullOrBlank()) return null
        // The anonymous TypeToken keeps the generic ArrayList<Cookie> type, which Gson needs to
        // rebuild the list elements.
        return gson.fromJson(value, object : TypeToken<ArrayList<Cookie>>() {}.type)
    }

    override fun setScaleMode(scaleMode: Int) = putIntPref(R.string.preference_scale_mode, scaleMode)

    override fun getScaleMode() = getIntPref(R.string.preference_scale_mode, 0)

    /**
     * Writing null removes the domain's entry, so getCookies then returns null.
     */
    override fun clearCookies(domain: String) = putRawString("Cookies $domain", null)

    override fun isLiveHintsShown() =
        getBooleanPref(R.string.preference_live_player_show_hints, false)

    /**
     * Writes the duration and the start time under separate keys with two apply calls, so the
     * change listener sees two keys. CacheExpiry passes the current time as responseTime, or 0 for
     * both values to invalidate the cache.
     */
    override fun saveTokens(type: String, responseTime: Long, cacheTime: Long) {
        putCacheTime(type, cacheTime)
        putCacheResponseTime(type, responseTime)
    }

    override fun isAgreementShown() = getBooleanPref(R.string.preference_agreement_dialog_shown, false)

    override fun markAgreementShown() = putBooleanPref(R.string.preference_agreement_dialog_shown, true)

    /**
     * Reads the stored cache duration in milliseconds under the cache_time resource string plus
     * type, for example that prefix followed by TYPE_SERVICES. Returns 0 when unset.
     */
    override fun getExpiresAt(type: String) = getLongPref(
        getKey(R.string.preference_cache_time) + type,
        null
    )

    /**
     * Reads the stored fill timestamp under the cache_response_time prefix plus type. Returns 0
     * when unset.
     */
    override fun getTokenExpiry(type: String) = getLongPref(
        getKey(R.string.preference_cache_response_time) + type,
        null
    )

    /**
     * Despite the parameter name, this stores the fill timestamp that saveTokens receives as
     * responseTime.
     */
    fun putCacheResponseTime(type: String,cacheTime: Long) {
        putLongPref(getKey(R.string.preference_cache_response_time) + type, cacheTime)
    }

    private fun putCacheTime(type: String, cacheTime: Long) {
        putLongPref(getKey(R.string.preference_cache_time) + type, cacheTime)
    }

}
