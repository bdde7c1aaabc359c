/*
 * Holds the profile menu's About screen and the factory that returns it. AboutAppFragment inflates
 * a fixed layout, sets up the back toolbar and its title, and has no presenter, so createPresenter
 * returns null. The screen's one action is the mark button. It hands the rate-app screen to a
 * parent fragment that implements MenuListener, and otherwise to a MainActivity host, which adds
 * it under the tag FRAGMENT_TAG_RATE_APP.
 */
package about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseCommandFragment
import app.base.CommandPresenter
import com.galbero.natbase.ui.activity.main.MainActivity
import rateapp.RateAppFragment
import ru.nat.penza11.R

/**
 * The profile menu's "About" screen, and the listener (the profile) that it asks to show the
 * rate-app screen.
 */
object MenuFragments {

    interface MenuListener {
        fun showRateApp()
    }

    /**
     * Callers see only BaseCommandFragment<*>, not the concrete class.
     */
    fun aboutAppFragment(): BaseCommandFragment<*> = AboutAppFragment()

    /**
     * The app's description and a "rate the app" button. This screen has no presenter.
     */
    class AboutAppFragment : BaseCommandFragment<CommandPresenter>() {

        override fun getScreenTitle(): String = getString(R.string.profile_about_app)

        override fun createPresenter(): CommandPresenter? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            return inflater.inflate(R.layout.fragment_about, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            setupBackToolbar()
            setToolbarTitle(getString(R.string.profile_about_app))
            // A parent that is a MenuListener (the profile, on large screens) shows it; on phones
            // the about screen is MainActivity's own, and so is the rating screen.
            view.findViewById<View>(R.id.mark_button).setOnClickListener {
                (parentFragment as? MenuListener)?.showRateApp()
                    ?: (activity as? MainActivity)?.showFragment(RateAppFragment.newInstance(), "FRAGMENT_TAG_RATE_APP")
            }
        }
    }
}
