/*
 * Calls from the two-step sign-in screen, email then code, to its presenter; onInputChanged gets
 * the field's current text.
 */
package app.authorization

import app.base.CommandPresenter

interface AuthorizationPresenterApi : CommandPresenter {
    fun onSubmit()

    fun onInputChanged(input: String)

    /**
     * Back from the code step to the email step.
     */
    fun resetCodeState()

    fun resendCode()

    /**
     * True when Back may leave the screen; false when it was used to return to the email step.
     */
    fun handleBack(): Boolean
}
