/*
 * Reports slider progress, flagging changes made by the user, and reports when the slider stops.
 */
package app.util

/**
 * Slider callbacks of PlayerSettingsControl.
 */
interface PlayerCallback {
    fun onProgressChanged(progress: Int, fromUser: Boolean)

    fun onSliderStop()
}
