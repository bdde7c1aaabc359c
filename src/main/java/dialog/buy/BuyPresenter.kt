/*
 * Adds a confirm action for the buy dialog to the base presenter.
 */
package dialog.buy

import app.base.BasePresenter

interface BuyPresenter : BasePresenter {
    fun confirm()
}
