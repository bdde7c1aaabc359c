/*
 * Fragment and Context helpers for hiding the soft keyboard and checking for a large screen
 * layout.
 */
package app.base

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

fun Fragment.hideKeyboard() {
    val activity = this.activity ?: return
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE)
        as InputMethodManager
    // Prefers the activity's focused view and falls back to the fragment's root view. With
    // neither, there is no window token, so nothing is hidden.
    val view: View = (if (activity.currentFocus == null) {
        this.view
    } else {
        activity.currentFocus
    }) ?: return
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

fun Context.isTablet(): Boolean {
    // Only the size bits are compared, so LARGE and XLARGE layouts both count as tablets.
    return resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
}

fun Fragment.isTablet(): Boolean {
    return resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
}
