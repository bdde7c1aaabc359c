/*
 * Turns the system's audio-becoming-noisy broadcast into a call of onUnplugged while the receiver
 * is registered on the given context. The receiver is not exported. register and unregister pair
 * through one flag, so repeated calls of either do nothing.
 */
package app.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import androidx.core.content.ContextCompat

/**
 * Calls onUnplugged when the audio output is about to leave the headset.
 */
class HeadsetReceiver(private val context: Context, private val onUnplugged: () -> Unit) : BroadcastReceiver() {
    /**
     * Tracks registration because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private var registered = false

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
            onUnplugged()
        }
    }

    fun register() {
        if (!registered) {
            ContextCompat.registerReceiver(
                context, this, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY), ContextCompat.RECEIVER_NOT_EXPORTED
            )
            registered = true
        }
    }

    fun unregister() {
        if (registered) {
            context.unregisterReceiver(this)
            registered = false
        }
    }
}
