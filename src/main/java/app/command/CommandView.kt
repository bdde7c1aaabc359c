/*
 * Implemented by screens whose presenter needs one shared error call.
 */
package app.command

/**
 * A screen driven by a presenter that can report a failed load.
 */
interface CommandView {
    fun showError()
}
