package app.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.liveplayer.PlayerIntents.createLiveIntent
import app.liveplayer.PlayerIntents.createNewsIntent
import app.liveplayer.PlayerIntents.createVodIntent
import com.galbero.nat.obretro.data.entity.ObretroVodItemInfo
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Открываем ссылку
 */
fun Activity.openLink(link: String) {
    // Failures such as having no app for the URI are recorded in Crashlytics instead of crashing
    // the activity.
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    } catch (ex: Exception) {
        FirebaseCrashlytics.getInstance().recordException(ex)
    }
}

/**
 * Открываем плеер
 * @param channelId Идентификатор канала
 *
 */
fun openChannel(activity: Activity, channelId: String, provider: String, providers: List<String>) {
    // Репорт
    Analytics.reportShowcasePlayer()

    // Открываем ТВ
    activity.startActivity(createLiveIntent(activity, channelId, provider, providers))
}

/**
 * Открываем видео из витрины
 * @param info [ObretroVodItemInfo]
 */
fun openVodItem(activity: Activity, info: ObretroVodItemInfo) {
    // No analytics event is sent here, unlike openChannel.
    activity.startActivity(createVodIntent(activity, info))
}

/**
 * Открываем видео из новости
 * @param videoLink Ссылка на видео из новости
 *
 */
fun openVideo(activity: Activity, videoLink: String) {
    activity.startActivity(createNewsIntent(activity, videoLink))
}

/**
 * The same, called on the activity (NewsDetailsFragment)
 */
@JvmName("openVideoOn")
fun Activity.openVideo(videoLink: String) = openVideo(this, videoLink)

/**
 * The same, called on the activity (BlockFragment, EpgFragment)
 */
@JvmName("openChannelOn")
fun Activity.openChannel(channelId: String, provider: String, providers: List<String>) =
    openChannel(this, channelId, provider, providers)
