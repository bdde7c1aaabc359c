/*
 * Runs without the test backend. It checks that profile preferences read back exactly what was
 * written, starting from a fresh store: push on, and hints and agreement not yet shown. It also
 * checks that the Room JSON converters and the channel DAO round-trip their data. Firebase
 * instances are cleared after each test so that the next test can initialise Firebase again.
 */
package com.galbero.natbase.data

import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import app.core.getProfileStore
import com.galbero.natbase.data.db.Converter
import com.galbero.natbase.data.db.Database
import com.galbero.natbase.data.db.RoomContentRepository
import com.galbero.natbase.data.entity.Channel
import com.galbero.natbase.data.entity.DataParameter
import com.google.firebase.FirebaseApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    @After
    fun clearFirebase() {
        // Without this, the FirebaseApp created in one test would remain for the next one in the
        // same process.
        FirebaseApp.clearInstancesForTest()
    }

    @Test
    fun eachPreferenceIsReadUnderTheKeyItIsWrittenUnder() {
        val store = getProfileStore()
        store.saveToken("user-token")
        store.setPushToken("push-token")
        assertEquals("user-token", store.token)
        assertEquals("push-token", store.pushToken)

        // On a fresh store, push notifications start enabled and every hint flag starts cleared.
        assertTrue(store.isPushEnabled)
        store.setPushEnabled(false)
        assertFalse(store.isPushEnabled)
        assertFalse(store.isObretroHintsShown)

        store.markObretroHintsShown()
        assertTrue(store.isObretroHintsShown)
        // Marking the obretro hints as shown must leave the live, VOD and agreement flags
        // untouched, so each flag needs its own key.
        assertFalse(store.isLiveHintsShown || store.isVodHintsShown || store.isAgreementShown())
        store.markLiveHintsShown()
        store.markVodHintsShown()
        store.markAgreementShown()
        assertTrue(store.isLiveHintsShown && store.isVodHintsShown && store.isAgreementShown())

        // Both numbers are stored under the same type key. The first (1000) comes back from
        // getTokenExpiry and the second (60) from getExpiresAt, so swapped keys would show up
        // here.
        store.saveTokens("TYPE_SERVICES", 1000, 60)
        assertEquals(1000L, store.getTokenExpiry("TYPE_SERVICES"))
        assertEquals(60L, store.getExpiresAt("TYPE_SERVICES"))
    }

    @Test
    fun listsAreStoredAsJsonAndReadBack() {
        // An empty collection is written as an empty JSON array.
        assertEquals("[]", Converter.collectionToJson(emptyList<String>()))
        val params = listOf(DataParameter("live_id", "1"), DataParameter("limit", "5"))
        // A list of DataParameter must come back equal after going to JSON and back, with order
        // and values kept.
        assertEquals(params, Converter.dataParameterListFromJson(Converter.dataParameterListToJson(params)))

        // a channel without providers goes into the NOT NULL column and comes back with none
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), Database::class.java)
            .allowMainThreadQueries().build()
        val channel = Channel("9", 9, "Девятый", "http://backend.example/live/9.m3u8", null, emptyList(),
            "http://backend.example/img/logo.png", null, null, null, false)
        db.channelDao().insert(listOf(channel))
        // An empty providers list must survive the converter and the NOT NULL column, and come
        // back as an empty list.
        assertEquals(listOf(channel), db.channelDao().all)
        // a new channel list replaces the stored one
        val other = channel.copy(id = "10", number = 10)
        RoomContentRepository(db).saveChannels(listOf(other))
        // Only the "10" channel is left, so saveChannels deletes the stored rows before it inserts
        // the new list.
        assertEquals(listOf(other), db.channelDao().all)
        // Closing the in-memory database discards its data, so no other test can see it.
        db.close()
    }
}
