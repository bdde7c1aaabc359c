/*
 * Holds three visibility values for the player screen, each VISIBLE until set; PlayerUiState
 * carries one instance, and FilmPresenter sets the switcher to GONE.
 */
package app.liveplayer

import android.view.View

/**
 * Visibility (View.VISIBLE/GONE) of the player's channel switcher, toolbar and EPG hint.
 */
class ChannelSwitcherSettings {
    /**
     * Any int is stored as given; nothing limits it to the View visibility constants.
     */
    private var visibility: Int = View.VISIBLE
    private var toolbarVisibility: Int = View.VISIBLE
    private var epgVisibility: Int = View.VISIBLE

    fun getVisibility(): Int = visibility

    fun setVisibility(visibility: Int) {
        this.visibility = visibility
    }

    fun getToolbarVisibility(): Int = toolbarVisibility

    fun setToolbarVisibility(visibility: Int) {
        toolbarVisibility = visibility
    }

    fun getEpgVisibility(): Int = epgVisibility

    fun setEpgVisibility(visibility: Int) {
        epgVisibility = visibility
    }
}
