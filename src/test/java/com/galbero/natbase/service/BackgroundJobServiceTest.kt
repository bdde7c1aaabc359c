package com.galbero.natbase.service

import android.app.Application
import android.content.Context
import org.robolectric.RuntimeEnvironment
import app.core.getProfileStore
import backend.Backend
import com.google.firebase.FirebaseApp
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.launchAtHome
import testing.signIn
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class BackgroundJobServiceTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Backend.start()
        Backend.reset()
    }

    @After
    fun tearDown() = FirebaseApp.clearInstancesForTest()

    /** Hands the job the last starter asked for to the service, as the system does, and waits for its effect. */
    private fun runStartedJob(effect: String, done: () -> Boolean) {
        val intent = shadowOf(app).allStartedServices.last()
        Robolectric.buildIntentService(BackgroundJobService::class.java, intent).create().startCommand(0, 1)
        waitFor(effect, condition = done)
    }

    private fun requested(part: String) = Backend.requests().any { it.contains(part) }

    /** The token FCM keeps for this app once it has one (the device has no Play services here). */
    private fun giveFcmToken(token: String) {
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionCode.toString()
        val value = JSONObject().put("token", token).put("appVersion", version)
            .put("timestamp", System.currentTimeMillis()).toString()
        app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
            .putString("|T|100000000000|*", value).commit()
    }

    @Test
    fun upkeepLoadsConfigurationUserServicesAndDescriptions() {
        launchAtHome()
        signIn()
        shadowOf(app).clearStartedServices()
        BackgroundJobService.startLoadObretroConfig()
        runStartedJob("obretro configuration") { requested("api.obretro.net/v1/configuration") }
        BackgroundJobService.startUpdateUser()
        runStartedJob("user") { requested("/user/info") }
        BackgroundJobService.startUpdateServices()
        runStartedJob("services") { requested("/v1/service/android") }
        BackgroundJobService.startLoadDescriptions()
        runStartedJob("descriptions") { requested("/description/") }
    }

    @Test
    fun pushTokenIsRegisteredWhenPushIsOnAndDroppedWhenOff() {
        launchAtHome()
        shadowOf(app).clearStartedServices()
        giveFcmToken("fcm-token-1")
        BackgroundJobService.startRefreshPushToken()
        runStartedJob("push target") { getProfileStore().getRefreshToken() != null }
        assertEquals(listOf("fcm-token-1"), Backend.pushTargets().map { it.token() })
        assertEquals("fcm-token-1", getProfileStore().getRefreshToken())

        getProfileStore().setLoggedIn(false)
        BackgroundJobService.startRefreshPushToken(true)
        runStartedJob("push target dropped") { Backend.requests().any { it.startsWith("DELETE") && it.contains("/target") } }
    }
}
