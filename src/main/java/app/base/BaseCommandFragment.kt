/*
 * Extends the presenter-owning base fragment with a back-navigation hook, a required screen title
 * and a way to pass commands to the presenter.
 */
package app.base

import app.command.Command

abstract class BaseCommandFragment<T : CommandPresenter> : BaseFragment<T>() {
    open fun allowsBack(): Boolean {
        return true
    }

    abstract fun getScreenTitle(): String

    /**
     * A null presenter ignores the command.
     */
    fun dispatchCommand(command: Command) {
        presenter?.onCommand(command)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
