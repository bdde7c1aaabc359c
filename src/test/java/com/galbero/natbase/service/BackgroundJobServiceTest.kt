/*
 * Checks what happens when a signed-in user starts the app again. The start clears the obretro
 * configuration and starts five background services, and running those jobs sends exactly one
 * request each for configuration, user info, services and descriptions. The jobs also register the
 * device's push target. Request counts are taken only after the home screen's own description
 * request, so that request is kept apart from the jobs' requests.
 */
package com.galbero.natbase.service

import org.robolectric.RuntimeEnvironment
import app.core.getObretroRepository
import backend.Backend
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.BackendTest
import testing.launchAtHome
import testing.runBackgroundJob
import testing.signIn
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class BackgroundJobServiceTest : BackendTest() {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Counts the logged requests whose URL contains the given part.
     */
    private fun requests(part: String) = Backend.requests().count { it.contains(part) }

    private fun obretroCategories(): Int {
        var count = 0
        // Room refuses the main thread, so the read runs on a separate thread. join() makes the
        // count visible before it is returned.
        Thread { count = getObretroRepository().getCategories().blockingGet().size }.apply { start(); join() }
        return count
    }

    @Test
    fun startOfASignedInUserRefreshesConfigurationUserServicesDescriptionsAndThePushTarget() {
        launchAtHome()
        signIn()
        // Forgets the services started by the first launch and the sign-in, so only those from the
        // second start are counted.
        shadowOf(app).clearStartedServices()
        val descriptionsAsked = requests("/description/")
        launchAtHome()
        // home's profile block asks for the descriptions that the start cleared; that request is not the jobs'
        waitFor("the profile block's descriptions") { requests("/description/") > descriptionsAsked }
        // the start cleared the obretro configuration and left the refresh to the jobs it started
        assertEquals(0, obretroCategories())
        val parts = listOf("api.obretro.net/v1/configuration", "/user/info", "/v1/service/android", "/description/")
        // These are the baseline counts taken before the jobs run. Each part must go up by exactly
        // one.
        val before = parts.map { requests(it) }

        val jobs = shadowOf(app).allStartedServices
        assertEquals(5, jobs.size)
        // Every started service is run as a job, one after another. Each finishes before the next
        // begins.
        jobs.forEach { runBackgroundJob(it).join() }

        parts.forEachIndexed { i, part -> assertEquals(part, before[i] + 1, requests(part)) }
        assertTrue(obretroCategories() > 0)
        // the push target: the device's advertising id with FCM's registration token
        val target = Backend.PushTarget(AdvertisingIdClient.getAdvertisingIdInfo(app).id, FirebaseMessaging.getInstance().token.result)
        assertEquals(listOf(target), Backend.pushTargets())
    }
}
