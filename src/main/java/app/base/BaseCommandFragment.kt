package app.base

import app.command.Command

abstract class BaseCommandFragment<T : CommandPresenter> : BaseFragment<T>() {
    open fun allowsBack(): Boolean {
        return true
    }

    abstract fun getScreenTitle(): String

    /**
     * A null presenter ignores the command. A presenter that is not a CommandPresenter throws
     * ClassCastException.
     */
    fun dispatchCommand(command: Command) {
        (presenter as CommandPresenter?)?.onCommand(command)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
