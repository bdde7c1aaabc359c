/*
 * Each command passed here may be null, so every method must handle a call that has no command.
 */
package ui.fragments

import app.command.Command

/**
 * The host that runs the commands the screens and dialogs hand back.
 */
interface CommandHost {
    fun onCloseRequested()

    fun onFragmentCommandFinished(command: Command?)

    fun openAuthorization(command: Command?)

    fun showBuyDialog(command: Command?)
}
