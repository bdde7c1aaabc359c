/*
 * The title and description of the privacy popup may each be null.
 */
package ui.splash

import com.galbero.natbase.data.entity.Screen

interface SplashView {
    fun showNoInternet()

    fun showScreen(screen: Screen)

    fun showError(error: Throwable)

    fun showPrivacyPopup(title: String?, description: String?)
}
