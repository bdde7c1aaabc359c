/*
 * A plain mutable holder for the flags that shape the player's controls. NewsPlayerPresenter
 * creates one on each call, sets its flags and passes it to the view's applyUiState. Each flag
 * starts from a fixed default and changes only through its setter. The class neither checks values
 * nor ties one flag to another.
 */
package app.liveplayer

import android.os.Build
import com.galbero.natbase.ui.view.LiveCommonHintView.RecommendedType

class PlayerUiState {
    /**
     * Defaults to FILM, and the news presenter replaces it with NONE.
     */
    private var type: RecommendedType = RecommendedType.FILM
    private var fullscreenControls: Boolean = false
    private var favoritesEnabled: Boolean = false
    private var autoHideControls: Boolean = false
    private var controlsLocked: Boolean = false
    private var hintsAvailable: Boolean = false
    /**
     * True by default only on Android O (API 26) and later, the level where the platform added
     * picture-in-picture.
     */
    private var pipCapable: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    private var visible: Boolean = true
    private var previousAvailable: Boolean = false
    private var loading: Boolean = false
    /**
     * A next item is available (previousAvailable tells of a previous one).
     */
    private var nextAvailable: Boolean = false
    /**
     * Starts with a default switcher so getSwitcherSettings never returns null.
     */
    private var switcherSettings: ChannelSwitcherSettings = ChannelSwitcherSettings()

    fun getSwitcherSettings(): ChannelSwitcherSettings {
        return switcherSettings
    }

    fun isLoading(): Boolean {
        return loading
    }

    fun isPreviousAvailable(): Boolean {
        return previousAvailable
    }

    fun getType(): RecommendedType {
        return type
    }

    fun isAutoHideControls(): Boolean {
        return autoHideControls
    }

    fun isPipCapable(): Boolean {
        return pipCapable
    }

    fun isVisible(): Boolean {
        return visible
    }

    fun isHintsAvailable(): Boolean {
        return hintsAvailable
    }

    fun setSwitcherSettings(switcherSettings: ChannelSwitcherSettings) {
        this.switcherSettings = switcherSettings
    }

    fun setPreviousAvailable(previousAvailable: Boolean) {
        this.previousAvailable = previousAvailable
    }

    fun setType(type: RecommendedType) {
        this.type = type
    }

    fun setFullscreenControls(fullscreenControls: Boolean) {
        this.fullscreenControls = fullscreenControls
    }

    fun setFavoritesEnabled(favoritesEnabled: Boolean) {
        this.favoritesEnabled = favoritesEnabled
    }

    fun setAutoHideControls(autoHideControls: Boolean) {
        this.autoHideControls = autoHideControls
    }

    fun setControlsLocked(lock: Boolean) {
        this.controlsLocked = lock
    }

    /**
     * Read as a property, while the other flags are read through is-getters.
     */
    val isControlsLocked: Boolean
        get() = controlsLocked

    fun setHintsAvailable(hintsAvailable: Boolean) {
        this.hintsAvailable = hintsAvailable
    }

    fun setPipCapable(pipCapable: Boolean) {
        this.pipCapable = pipCapable
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    fun isNextAvailable(): Boolean {
        return nextAvailable
    }

    fun setNextAvailable(nextAvailable: Boolean) {
        this.nextAvailable = nextAvailable
    }
}
