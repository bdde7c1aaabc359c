package ui.splash

/**
 * The splash presenter: the load can be retried, and the privacy popup accepted.
 */
interface CommandPresenter : app.base.CommandPresenter {
    fun retry()

    fun onPrivacyAccepted()
}
