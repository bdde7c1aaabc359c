/*
 * Adds command delivery to the lifecycle calls of BasePresenter.
 */
package app.base

import app.command.Command

/**
 * A presenter that can be handed a command by its fragment (BaseCommandFragment.dispatchCommand).
 */
interface CommandPresenter : BasePresenter {
    fun onCommand(command: Command)
}
