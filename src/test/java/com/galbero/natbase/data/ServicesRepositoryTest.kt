/*
 * Tests the playback store's account and service calls against the test backend. It covers sign-in
 * with an email code, refreshing the token after the backend revokes it, the service list and its
 * cache, and sending feedback. Each test signs in first, because these calls depend on the user
 * token kept in the profile store.
 */
package com.galbero.natbase.data

import app.core.getPlaybackStore
import app.core.getProfileStore
import backend.Backend
import com.galbero.natbase.data.entity.isStatusOn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.BackendTest

@RunWith(RobolectricTestRunner::class)
class ServicesRepositoryTest : BackendTest() {

    private val services get() = getPlaybackStore()

    /**
     * Asks the backend to send a code to the address, reads the code the backend issued for that
     * address, and confirms it. Confirming stores the user and the token in the profile store.
     */
    private fun signIn(email: String = "viewer@example.com") {
        assertTrue(services.requestEmailCode(email).io().success)
        services.confirmEmail(email, Backend.lastCode(email)!!).io()
    }

    @Test
    fun signInByCodeKeepsUserAndTokenAndA401RefreshesIt() {
        signIn()
        val store = getProfileStore()
        assertEquals("viewer@example.com", store.user.userName)
        // The account has active services once sign-in is done.
        assertTrue(services.getActiveServices().io())
        val token = store.token

        // Every token the backend issued becomes invalid. The next call gets a 401, and the store
        // must refresh the token and retry.
        Backend.revokeTokens()
        assertEquals("viewer@example.com", services.updateUser().io().userName)
        // The call succeeded with a token that differs from the one saved before the revocation.
        assertNotEquals(token, store.token)
    }

    @Test
    fun servicesAnswerUnpaidAndAreCachedByMaxAge() {
        signIn()
        // Passing true forces a request. The backend starts with two services, and neither is
        // switched on.
        val list = services.getServices(true).io()
        assertEquals(2, list.size)
        assertTrue(list.none { it.isStatusOn() })
        // With no service switched on there is no last service, and the Maybe completes empty.
        assertNull(services.getLastService().io())

        // within max-age the stored list answers, without a request
        val requests = Backend.requests().size
        assertEquals(list, services.getServices().io())
        // The number of requests did not change, so the list came from the store.
        assertEquals(requests, Backend.requests().size)

        Backend.activateService("cinema")
        // After a forced reload that picks up the activation, flatMapMaybe runs getLastService on
        // the fresh data. The result is the cinema service.
        assertEquals("cinema", services.getServices(true).flatMapMaybe { services.getLastService() }.io()?.code)
    }

    @Test
    fun feedbackIsSent() {
        signIn()
        services.sendFeedback("App 1.0", "Все работает").io()
        assertTrue(Backend.feedback().any { it.title == "App 1.0" && it.description == "Все работает" })
    }
}
