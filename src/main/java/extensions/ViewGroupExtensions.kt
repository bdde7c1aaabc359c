/*
 * Maps a view id to the position of a direct child.
 */
package extensions

import android.view.ViewGroup
import androidx.annotation.IdRes

/**
 * The index of the direct child with this id, or null when no direct child has it.
 */
fun ViewGroup.indexOfChildById(@IdRes id: Int): Int? {
    // A match found deeper in the tree, a match on the group itself, or no match at all gives an
    // index of -1.
    val index = indexOfChild(findViewById(id))
    return if (index >= 0) index else null
}
