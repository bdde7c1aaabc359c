/*
 * Finds the status bar height by resource name at runtime, and getIdentifier returns 0 when that
 * name is absent.
 */
package common

import android.content.Context

/**
 * The system status bar height in pixels, or 0 when the system does not define it.
 */
fun getStatusBarHeight(context: Context): Int {
    val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
}
