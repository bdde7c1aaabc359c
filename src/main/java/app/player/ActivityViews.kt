/*
 * Returns the activity's root layout: the content frame's first child, or null.
 */
package app.player

import android.app.Activity
import android.view.View
import android.view.ViewGroup

fun Activity.getContentView(): View? {
    val content = this.getWindow().getDecorView().findViewById<ViewGroup>(android.R.id.content)
    return content?.getChildAt(0)
}
