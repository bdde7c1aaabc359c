/*
 * Delivers a data message straight to the messaging service and checks the notification it posts.
 * It then starts the main activity from the intent behind the notification's tap. After the
 * privacy popup is accepted, the home screen must receive the message's deep link.
 */
package com.galbero.natbase.service

import android.Manifest
import android.app.AlertDialog
import android.app.Application
import android.app.NotificationManager
import org.robolectric.RuntimeEnvironment
import app.blocks.BlockFragment
import com.galbero.natbase.ui.activity.main.MainActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.BackendTest
import testing.screen
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class FirebaseMessagingMasterServiceTest : BackendTest() {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun pushShowsANotificationWhoseTapOpensTheDeepLink() {
        // Posting notifications needs this runtime permission, and without it no notification
        // would be recorded.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val service = Robolectric.buildService(FirebaseMessagingMasterService::class.java).create().get()
        // Title, body and deeplink travel as data keys, not as a notification payload.
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("title", "Новый выпуск")
            .addData("body", "Смотрите в 19:00")
            .addData("deeplink", "penza11://block/news")
            .build())

        val manager = app.getSystemService(NotificationManager::class.java)
        // single() fails if the service posted no notification or more than one.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Новый выпуск", shadowOf(notification).contentTitle)
        assertEquals("tele2tv_common", notification.channelId)
        // the system refuses a notification without a small icon
        assertNotNull(notification.smallIcon)

        // the tap: the notification's intent starts the activity
        val tap = shadowOf(notification.contentIntent).savedIntent
        // The tap's saved intent starts the activity, and setup() runs it through to resumed.
        val activity = Robolectric.buildActivity(MainActivity::class.java, tap).setup().get()
        // On a fresh install the privacy popup shows first. Home appears only after the popup is
        // accepted.
        waitFor("privacy popup") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("home") { activity.screen is BlockFragment }
        // The deep link reaches the home fragment's arguments unchanged under EXTRA_DEEPLINK.
        assertEquals("penza11://block/news", activity.screen!!.requireArguments().getString("EXTRA_DEEPLINK"))
    }
}
