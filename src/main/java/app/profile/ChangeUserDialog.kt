/*
 * Asks the user to confirm switching account. OK calls confirmUserChange on the parent fragment,
 * and Cancel only closes the dialog.
 */
package app.profile

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import ru.nat.penza11.R

class ChangeUserDialog : DialogFragment() {
    internal var items = mutableMapOf<Any?, Any?>()

    override fun onDestroyView() {
        super.onDestroyView()
        clearItems()
    }

    fun clearItems() {
        items.clear()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        return AlertDialog.Builder(activity).setMessage(R.string.profile_change_dialog_title).apply {
            setPositiveButton(R.string.ok) { _, _ ->
                val parent = parentFragment
                // parentFragment is a ProfileFragment only when the dialog was shown through that
                // fragment's childFragmentManager; under any other parent, OK does nothing.
                if (parent is ProfileFragment) {
                    parent.confirmUserChange()
                }
            }
            setNegativeButton(R.string.cancel) { _, _ -> }
        }.create()
    }
}
