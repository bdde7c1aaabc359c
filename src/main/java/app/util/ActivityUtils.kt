/*
 * Holds window and screen helpers that keep no state and read resources on every call.
 */
package app.util

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Window
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import ru.nat.penza11.R

object ActivityUtils {

    fun setWindowColor(window: Window, @ColorRes color: Int) {
        window.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(window.context, color)))
    }

    /**
     * Reads the is_large boolean resource, so the result follows whichever resource variant the
     * current configuration selects.
     */
    fun isLargeScreen(context: Context): Boolean = context.resources.getBoolean(R.bool.is_large)

    /**
     * The system navigation bar width in pixels, or 0 when the system does not define it.
     */
    fun getNavigationBarWidth(context: Context): Int {
        // getIdentifier returns 0 for a missing resource, which is why the id is checked to be
        // positive before the size is read.
        val id = context.resources.getIdentifier("navigation_bar_width", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
