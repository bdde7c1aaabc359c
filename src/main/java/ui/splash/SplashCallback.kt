/*
 * Errors are split two ways: onError takes the cause, and onNetworkError takes a command that may
 * be null.
 */
package ui.splash

import app.command.Command
import com.galbero.natbase.data.entity.Screen

/**
 * What the splash asks of its host activity.
 */
interface SplashCallback {
    fun openScreen(screen: Screen)

    fun onError(e: Throwable)

    fun onNetworkError(command: Command?)

    fun showSplash()
}
