/*
 * Base fragment that creates its presenter in onCreate and forwards the start, resume, pause, stop
 * and view-created events to it, skipping each one when createPresenter returned null. It also
 * finds the toolbar and its title view inside the fragment's own layout, so the title accessors
 * and setupBackToolbar do nothing while no view exists.
 */
package app.base

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import app.player.BaseDialogActivity
import ru.nat.penza11.R

abstract class BaseFragment<T : BasePresenter> : Fragment() {
    private var largeScreen = false
    protected open var presenter: T? = null

    val hostActivity: BaseDialogActivity?
        get() = activity as? BaseDialogActivity

    /**
     * The getter and the setter both look up R.id.toolbar_title inside R.id.toolbar. With no view
     * or no such toolbar, get yields null and set is ignored.
     */
    var toolbarTitle: String?
        set(value) = setToolbarTitle(value)
        get() {
            val toolbar = view?.findViewById<Toolbar>(R.id.toolbar)
            val title = toolbar?.findViewById<TextView>(R.id.toolbar_title)
            return title?.text?.toString()
        }

    protected abstract fun createPresenter(): T?

    fun setToolbarTitle(title: CharSequence?) {
        val toolbar = view?.findViewById<Toolbar>(R.id.toolbar)
        val titleTV = toolbar?.findViewById<TextView>(R.id.toolbar_title)
        titleTV?.text = title
    }

    fun setupBackToolbar(iconResource: Int = R.drawable.tinted_back) {
        val toolbar = view?.findViewById<Toolbar>(R.id.toolbar)
        // Returns quietly when the layout has no toolbar or the host is not an AppCompatActivity,
        // since setSupportActionBar needs both.
        if (toolbar == null || activity !is AppCompatActivity) {
            return
        }

        val activity = activity as AppCompatActivity?
        activity!!.setSupportActionBar(toolbar)

        val actionBar = activity.supportActionBar

        if (actionBar == null) {
            return
        }

        actionBar.setHomeAsUpIndicator(
            ResourcesCompat.getDrawable(
                activity.resources,
                iconResource,
                activity.theme
            )
        )
        // The title is shown through the toolbar_title view instead, so the action bar's built-in
        // title is hidden.
        actionBar.setDisplayShowTitleEnabled(false)
        actionBar.setDisplayHomeAsUpEnabled(true)
    }

    protected fun isLargeScreen(): Boolean {
        return largeScreen
    }

    /**
     * Delegates to the host BaseDialogActivity; any other host, or no host, counts as not rapid.
     */
    fun isRapidClick(): Boolean {
            val activity = activity
            if (activity is BaseDialogActivity) {
                return activity.isRapidClick()
            }
            return false
        }

    open fun clearViewCache() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        largeScreen = resources.getBoolean(R.bool.is_large)
        // Created here, before onViewCreated and the other lifecycle calls below, so those calls
        // can reach it.
        presenter = this.createPresenter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        if (presenter != null) {
            // Pausing calls release rather than a pause hook, so a presenter must rebuild what it
            // needs in onResume.
            presenter!!.release()
        }
    }

    override fun onResume() {
        super.onResume()
        if (presenter != null) {
            presenter!!.onResume()
        }
    }

    override fun onStart() {
        super.onStart()
        if (presenter != null) {
            presenter!!.onStart()
        }
    }

    override fun onStop() {
        super.onStop()
        if (presenter != null) {
            presenter!!.onStop()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (presenter != null) {
            presenter!!.onViewCreated()
        }
    }
}
