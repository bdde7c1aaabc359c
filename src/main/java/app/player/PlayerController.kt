package app.player

/**
 * The player's controls as the gesture handling sees them.
 */
interface PlayerController {
    /**
     * While locked, touches skip the gesture detector.
     */
    val isLocked: Boolean

    /**
     * Called on a gesture, so the controls stay up while the user works with them.
     */
    fun refresh()
}
