/*
 * Shows the search fragment through the host MainActivity under a fixed tag; from any other
 * activity, or with no activity, the call does nothing.
 */
package app.navigation

import androidx.fragment.app.Fragment
import app.search.SearchFragment
import com.galbero.natbase.ui.activity.main.MainActivity

/**
 * Opens the obretro search screen above the current one.
 */
object SearchNavigator {
    fun open(fragment: Fragment) {
        (fragment.activity as? MainActivity)?.showFragment(SearchFragment.newInstance(), "FRAGMENT_TAG_SEARCH")
    }
}
