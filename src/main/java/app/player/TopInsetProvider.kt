/*
 * Lets a layout ask, on each call, for the current top inset.
 */
package app.player

/**
 * Height in px kept free at the top of the screen.
 */
interface TopInsetProvider {
    fun getTopInset(): Int
}
