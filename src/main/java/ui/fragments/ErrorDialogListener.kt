/*
 * onCommand receives a non-null Command, unlike the nullable ones that CommandHost takes.
 */
package ui.fragments

import app.command.Command

/**
 * The host of the general error dialog: its button repeats the command or goes back.
 */
interface ErrorDialogListener {
    fun onCommand(command: Command)

    fun onBackRequested()
}
