/*
 * Tracks whether the services cache is still fresh by keeping, per type, the time it was filled
 * and how long it lasts, both stored through SessionStore.
 */
package com.galbero.natbase.data

import java.util.concurrent.TimeUnit

class CacheExpiry(private val preferences: SessionStore) {

    fun clearCache() {
        preferences.saveTokens("TYPE_FAVORITE", 0, 0)
        preferences.saveTokens("TYPE_SERVICES", 0, 0)
    }

    fun setServicesCacheTime(time: Long) = updateCacheTime("TYPE_SERVICES", secondsToMillis(time))

    fun isServicesCached(): Boolean = isCacheValid("TYPE_SERVICES")

    private fun isCacheValid(type: String): Boolean {
        val responseTime = preferences.getTokenExpiry(type)
        val cacheTime = preferences.getExpiresAt(type)
        // The cache is fresh while now is before fill time plus duration. setServicesCacheTime(60)
        // stores 60000 ms, so this check passes for one minute. After clearCache both values are
        // 0, so it fails.
        return System.currentTimeMillis() < responseTime + cacheTime
    }

    private fun secondsToMillis(seconds: Long) = TimeUnit.SECONDS.toMillis(seconds)

    private fun updateCacheTime(type: String, cacheTime: Long) =
        preferences.saveTokens(type, System.currentTimeMillis(), cacheTime)

}
