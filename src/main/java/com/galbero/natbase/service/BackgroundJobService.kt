/*
 * Runs background jobs on the IntentService worker thread, one intent at a time. Companion
 * starters build an intent with an action constant, onHandleIntent dispatches on that action, and
 * each job blocks on its store call until that call finishes. Failures inside the jobs are caught
 * and dropped, so a failed job simply ends. The push-token job has two branches chosen by the
 * profile store's push setting: it sends the Firebase token or a null token, each with the
 * advertising id, and it stores that token locally only after the server reports success.
 */
package com.galbero.natbase.service

import android.app.IntentService
import android.content.ComponentName
import android.content.Intent

import com.galbero.natbase.App
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging

import app.core.getDataStore
import app.core.getPlaybackStore
import app.core.getProfileStore
import app.core.getObretroRepository

class BackgroundJobService : IntentService("BackgroundJobService") {

    override fun onHandleIntent(intent: Intent?) {
        // A null intent does nothing.
        if (intent == null) return

        val action = intent.action
        // A null or empty action throws here. A non-empty action that matches no constant falls
        // through the when and does nothing.
        if (action.isNullOrEmpty()) throw UnsupportedOperationException("Unknown operation")

        when (action) {
            ACTION_REFRESH_PUSH_TOKEN -> refreshPushToken(intent)
            ACTION_LOAD_OBRETRO_CONFIG -> loadObretroConfig()
            ACTION_UPDATE_USER -> updateUser()
            ACTION_UPDATE_SERVICES -> updateServices()
            ACTION_LOAD_DESCRIPTIONS -> loadDescriptions()
        }
    }

    private fun updateUser() {
        try {
            // ignoreElement discards the emitted value, so the call only waits for the request to
            // finish; any throwable is caught below and dropped.
            getPlaybackStore().updateUser().ignoreElement().blockingGet()
        } catch ( e: Throwable) {

        }
    }

    private fun updateServices() {
        try {
            // The true argument goes straight to getServices; only completion is awaited.
            getPlaybackStore().getServices(true).ignoreElement().blockingGet()
        } catch ( e: Throwable) {

        }
    }

    private fun loadObretroConfig() {
        try {
            // Blocks the worker thread until the configuration load finishes or fails.
            getObretroRepository().loadObretroConfig().blockingGet()
        } catch (e: Throwable) {
        }
    }

    private fun loadDescriptions() {
        try {
            getDataStore().loadDescriptions().blockingGet()
        } catch (e: Throwable) {
        }
    }

    private fun refreshPushToken(intent: Intent) {
        // With push enabled the current Firebase token is sent. Otherwise the advertising id goes
        // out with a null token, and on success the stored token is cleared.
        if (getProfileStore().isPushEnabled()) {
            sendRefreshedPushToken(intent)
        } else {
            sendAdvertisingId(intent)
        }
    }

    private fun sendAdvertisingId(intent: Intent) {
        val urgent = intent.getBooleanExtra(EXTRA_REFRESH_TOKEN_URGENT, false)
        val profileStore = getProfileStore()

        val currentToken = profileStore.getPushToken()
        // Unless the caller marks the request urgent, nothing is sent while no push token is
        // stored.
        if (!urgent && currentToken == null) return

        // The advertising id may be null when the lookup fails; it is passed to savePushToken as
        // it is.
        val advertisingId = getAdvertisingId()
        val dataStore = getDataStore()
        try {
            // blockingGet waits for the server's Boolean answer. On false or an exception the
            // stored token stays non-null, so a later non-urgent call still gets past the check
            // above.
            val sent = dataStore.savePushToken(advertisingId, null).blockingGet()
            if (sent) {
                // setPushToken(null) runs only after the server reports sent as true.
                profileStore.setPushToken(null)
            }

        } catch (e: Exception) {

        }
    }

    private fun sendRefreshedPushToken(intent: Intent) {
        // Tasks.await blocks the calling thread and must not run on the main thread, which holds
        // here because onHandleIntent runs on a worker thread; any failure gives null, and the
        // next check ends the job.
        val pushToken = try {
            Tasks.await(FirebaseMessaging.getInstance().token)
        } catch (e: Exception) {
            null
        }

        if (pushToken.isNullOrEmpty()) return

        val urgent = intent.getBooleanExtra(EXTRA_REFRESH_TOKEN_URGENT, false)
        val profileStore = getProfileStore()

        val currentToken = profileStore.getPushToken()
        // The request is skipped when the token equals the stored push token, unless urgent
        // forces a resend.
        if (!urgent && pushToken == currentToken) return

        val advertisingId = getAdvertisingId()
        val dataStore = getDataStore()
        try {
            // On false or an exception the stored token keeps its old value, so the next
            // non-urgent refresh sees a mismatch and sends again.
            val sent = dataStore.savePushToken(advertisingId, pushToken).blockingGet()
            if (sent) {
                // The token reaches setPushToken only when sent is true.
                profileStore.setPushToken(pushToken)
            }

        } catch (e: Exception) {

        }
    }

    /**
     * getAdvertisingIdInfo blocks, so it is called only from the worker thread. The method returns
     * null if that call throws or gives no info.
     */
    private fun getAdvertisingId(): String? {
        return try {
            val advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(this)
            advertisingInfo?.id
        } catch (e: Exception) {
            null
        }

    }

    companion object {

        /**
         * onHandleIntent matches each action string, and each starter sets exactly one of them.
         */
        private const val ACTION_REFRESH_PUSH_TOKEN = "com.galbero.natbase.service.ACTION_REFRESH_PUSH_TOKEN"
        private const val ACTION_LOAD_OBRETRO_CONFIG = "com.galbero.natbase.service.ACTION_LOAD_OBRETRO_CONFIG"
        private const val ACTION_UPDATE_USER = "com.galbero.natbase.service.ACTION_UPDATE_USER"
        private const val ACTION_UPDATE_SERVICES = "com.galbero.natbase.service.ACTION_UPDATE_SERVICES"
        private const val ACTION_LOAD_DESCRIPTIONS = "com.galbero.natbase.service.ACTION_LOAD_DESCRIPTIONS"

        /**
         * Read with a default of false, so an intent without this extra counts as non-urgent.
         */
        private const val EXTRA_REFRESH_TOKEN_URGENT = "EXTRA_REFRESH_TOKEN_URGENT"

        /**
         * Returns null when App.context is not set, and otherwise what startService returns.
         * Passing urgent as true skips both early-return checks on the stored token.
         */
        fun startRefreshPushToken(urgent: Boolean = false): ComponentName? {
            val context = App.context ?: return null
            return context.startService(
                Intent(context, BackgroundJobService::class.java)
                    .setAction(ACTION_REFRESH_PUSH_TOKEN)
                    .putExtra(EXTRA_REFRESH_TOKEN_URGENT, urgent)
            )
        }
        /**
         * Uses the same pattern as the push starter but adds no extras; the same holds for the
         * starters below.
         */
        fun startLoadObretroConfig(): ComponentName? {
            val context = App.context ?: return null
            return context.startService(
                Intent(context, BackgroundJobService::class.java)
                    .setAction(ACTION_LOAD_OBRETRO_CONFIG)
            )
        }
        fun startUpdateUser(): ComponentName? {
            val context = App.context ?: return null
            return context.startService(
                Intent(context, BackgroundJobService::class.java)
                    .setAction(ACTION_UPDATE_USER)
            )
        }
        fun startUpdateServices(): ComponentName? {
            val context = App.context ?: return null
            return context.startService(
                Intent(context, BackgroundJobService::class.java)
                    .setAction(ACTION_UPDATE_SERVICES)
            )
        }
        fun startLoadDescriptions(): ComponentName? {
            val context = App.context ?: return null
            return context.startService(
                Intent(context, BackgroundJobService::class.java)
                    .setAction(ACTION_LOAD_DESCRIPTIONS)
            )
        }
    }
}
