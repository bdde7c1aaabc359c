/*
 * Shows a notification for each incoming Firebase message whose data carries a non-empty title and
 * body, with an optional deeplink. Tapping it opens MainActivity in a fresh task, with the
 * deeplink as the intent data when one is present. On Android 8 and later
 * createNotificationChannel must have run before a notification can show, because the builder
 * names that channel id.
 */
package com.galbero.natbase.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.galbero.natbase.ui.activity.main.MainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import ru.nat.penza11.R

/**
 * Класс для получения push сообщений через Firebase
 */
class FirebaseMessagingMasterService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        // Messages without a usable title and body show nothing.
        handleDataMessage(message)
    }

    private fun handleDataMessage(message: RemoteMessage): Boolean {
        val data = message.data
        // Both keys must be present and both values non-null and non-empty. The deeplink may be
        // absent, and then the intent carries no data.
        if (data.containsKey("title") && data.containsKey("body")) {
            val title = data["title"]
            val body = data["body"]
            val deeplink = data["deeplink"]
            if (title != null && !title.isEmpty() && body != null && !body.isEmpty()) {
                showNotification(title, body, deeplink)
                return true
            }
        }
        return false
    }

    private fun showNotification(title: String?, body: String?, deeplink: String?) {
        val intent = Intent(this, MainActivity::class.java)
        // NEW_TASK together with CLEAR_TASK clears any existing task for the activity and starts
        // MainActivity fresh.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        if (!TextUtils.isEmpty(deeplink)) {
            try {
                // MainActivity.openScreen later reads this data back as the URL it hands to
                // BlockFragment.
                intent.data = Uri.parse(deeplink)
            } catch (ignored: Exception) {
            }

        }
        // Every message uses request code 0. FLAG_UPDATE_CURRENT refreshes the extras of a
        // matching pending intent; targetSdk 31+ requires the mutability flag.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val builder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_COMMON_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

        val notificationManager = NotificationManagerCompat.from(this)
        // Every notification uses the fixed id 1000, so a newer message replaces one that is still
        // showing instead of adding a second.
        notificationManager.notify(1000, builder.build())
    }

    companion object {
        private const val NOTIFICATION_CHANNEL_COMMON_ID = "tele2tv_common"

        /**
         * Создание канала для сообщений
         */
        fun createNotificationChannel(context: Context) {
            // Channels exist only from API 26. On older versions nothing is created and the
            // builder's channel id has no effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val title = context.getString(R.string.notification_channel_common_name)
                val description = context.getString(R.string.notification_channel_common_description)
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val channel = NotificationChannel(NOTIFICATION_CHANNEL_COMMON_ID, title, importance)
                channel.description = description

                // Creating a channel again with the same id only updates its name and description,
                // so this can be called repeatedly.
                val mNotificationManager = context.getSystemService(NotificationManager::class.java)
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(channel)
                }
            }
        }
    }
}
