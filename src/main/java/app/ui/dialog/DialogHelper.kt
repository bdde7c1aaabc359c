/*
 * Builds the app's one-button agreement dialog over the platform AlertDialog.
 */
package app.ui.dialog

import android.app.Activity
import android.app.AlertDialog

object DialogHelper {

    /**
     * The agreement has one button: pressing it accepts, and cancelling the dialog (back or a tap
     * outside) declines. The dialog is returned unshown.
     */
    fun showAgreement(activity: Activity, title: String, text: String, okText: String,
                      onAccept: () -> Unit, onDecline: () -> Unit): AlertDialog {
        // Only cancelling reaches onDecline. The button dismisses rather than cancels, so a press
        // calls onAccept alone, and dismissing the dialog from code calls neither.
        return AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(okText) { _, _ -> onAccept() }
            .setOnCancelListener { onDecline() }
            .create()
    }
}
