package com.galbero.natbase.service

import android.app.Application
import org.robolectric.RuntimeEnvironment
import backend.Backend
import com.google.firebase.FirebaseApp
import org.junit.After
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

    private fun requests(part: String) = Backend.requests().count { it.contains(part) }

    @Test
    fun upkeepLoadsConfigurationUserAndDescriptions() {
        launchAtHome()
        signIn()
        shadowOf(app).clearStartedServices()
        val before = listOf("api.obretro.net/v1/configuration", "/user/info", "/description/").map { requests(it) }
        BackgroundJobService.startLoadObretroConfig()
        runStartedJob("obretro configuration") { requests("api.obretro.net/v1/configuration") > before[0] }
        BackgroundJobService.startUpdateUser()
        runStartedJob("user") { requests("/user/info") > before[1] }
        BackgroundJobService.startLoadDescriptions()
        runStartedJob("descriptions") { requests("/description/") > before[2] }
    }
}
