/*
 * Adds two user actions to the base command presenter contract.
 */
package ui.splash

/**
 * The splash presenter: the load can be retried, and the privacy popup accepted.
 */
interface SplashPresenterContract : app.base.CommandPresenter {
    fun retry()

    fun onPrivacyAccepted()
}
