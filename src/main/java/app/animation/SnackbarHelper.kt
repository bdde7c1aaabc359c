/*
 * Builds and shows Material snackbars styled for the app. Both public methods delegate to
 * makeSnackbar, which sets the background colour, text font, text colour and centring, then lifts
 * the text by the activity's default dialog height before the caller shows it.
 */
package app.animation

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.player.BaseDialogActivity
import com.google.android.material.snackbar.BaseTransientBottomBar.Duration
import com.google.android.material.snackbar.Snackbar
import ru.nat.penza11.R

object SnackbarHelper {

    /**
     * Same as showSnackbar, but defaults to the error background colour; callers may pass another
     * colour resource.
     */
    fun showErrorSnackbar(activity: BaseDialogActivity, view: View, text: String, @ColorRes backgroundColor: Int = R.color.snackbar_background_error) {
        makeSnackbar(activity, view, text, backgroundColor = backgroundColor).show()
    }

    fun showSnackbar(activity: BaseDialogActivity, view: View, text: String) {
        makeSnackbar(activity, view, text).show()
    }

    /**
     * Returns the configured snackbar without showing it, so each caller decides when to call
     * show.
     */
    private fun makeSnackbar(activity: BaseDialogActivity,
                             parentView: View,
                             text: CharSequence,
                             @Duration duration: Int = Snackbar.LENGTH_SHORT,
                             onClickListener: View.OnClickListener? = null,
                             @ColorRes backgroundColor: Int = R.color.snackbar_background): Snackbar {
        val snackbar = Snackbar.make(parentView, text, duration)

        val snackbarView = snackbar.view
        snackbarView.fitsSystemWindows = true

        val color = ContextCompat.getColor(activity, backgroundColor)
        snackbarView.setBackgroundColor(color)

        // With the default null, no click listener is attached.
        snackbarView.setOnClickListener(onClickListener)

        // Styling relies on the Material layout's snackbar_text view; the font, colour and
        // horizontal centring are applied to it.
        val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
        val font = ResourcesCompat.getFont(activity, R.font.common)
        textView.typeface = font
        val textColor = ContextCompat.getColor(textView.context, R.color.text_common)
        textView.setTextColor(textColor)
        textView.gravity = Gravity.CENTER_HORIZONTAL

        // keep the snackbar text above the dialog area
        val paddingBottom = activity.getDefaultDialogHeight() + snackbarView.paddingBottom
        snackbarView.setPadding(snackbarView.paddingLeft, snackbarView.paddingTop, snackbarView.paddingRight, paddingBottom)


        return snackbar
    }
}
