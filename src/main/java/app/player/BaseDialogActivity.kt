/*
 * Base activity that shows fragments as dialogs, choosing a tablet or phone layout from
 * R.bool.is_large, which onCreate reads. showDialog and showFragment replace a fragment in a
 * container and then size a dialog host. On large screens that host is the centered container with
 * a blackout; on phones it is the bottom info dialog container. A back-stack listener hides both
 * hosts once the dialog container is empty. Subclasses supply the analytics screen name used on
 * pause.
 */
package app.player

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.animation.SnackbarHelper
import app.base.BaseFragment
import app.command.Command
import app.core.Analytics
import com.galbero.natbase.ui.view.DialogContainer
import ru.nat.penza11.R

abstract class BaseDialogActivity : AppCompatActivity() {

    /**
     * Starts at 0, so the first isRapidClick call is never rapid.
     */
    private var lastClickTime: Long = 0L

    /**
     * Stays false until onCreate runs, so any earlier call takes the phone branch.
     */
    protected var isLargeScreen: Boolean = false
        private set

    private var toast: Toast? = null

    /**
     * The container that showDialog fills and onBackStackChanged checks for emptiness.
     */
    protected val dialogContainerId: Int
        get() = if (isLargeScreen) R.id.dialog_container else R.id.dialog_container_body

    /**
     * The value comes from the activity's resources; the receiver fragment does not change it.
     */
    private fun Fragment.getTabletPaddingTop(): Int {
        return this@BaseDialogActivity.resources.getDimensionPixelSize(R.dimen.dialog_container_tablet_padding_top)
    }

    private fun Fragment.getTabletWidth(): Int {
        return this@BaseDialogActivity.resources.getDimensionPixelSize(R.dimen.dialog_container_tablet_width)
    }

    /**
     * Runs after every back-stack change. Each updater returns early on the other screen size, so
     * the reset only touches the host that exists.
     */
    protected open fun onBackStackChanged() {
        val fragment = this.supportFragmentManager.findFragmentById(this.dialogContainerId)
        if (fragment == null) {
            resetDialogLayouts()
        }
    }

    protected open fun resetDialogLayouts() {
        updateInfoDialog(false, 0)
        updateDialogContainer(false, 0, 0, 0)
    }

    protected fun allowUserOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER)
    }

    protected fun lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }

    protected fun lockSensorLandscape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
    }

    open fun getDefaultDialogHeight(): Int = 0

    /**
     * Every fragment gets the same dialog_big_height; the argument does not change the result.
     */
    fun getDialogBigHeight(fragment: Fragment): Int {
        return resources.getDimensionPixelSize(R.dimen.dialog_big_height)
    }

    protected fun cancelToast() {
        toast?.cancel()
    }

    /**
     * A missing view, or one that is not a DialogContainer, counts as not shown.
     */
    protected fun isInfoDialogShown(): Boolean {
        val view = findViewById<View>(R.id.info_dialog_container)
        val dialogContainer = view as? DialogContainer
        if (dialogContainer != null) {
            return dialogContainer.isBodyVisible
        }
        return false
    }

    /**
     * Only accepted clicks move the timestamp: accepted at 1000, a call at 1400 is rapid (400 <
     * 500) and leaves 1000, and a call at 1600 is accepted and stores 1600.
     */
    public final fun isRapidClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        val isRapid = (currentTime - lastClickTime) < 500L
        if (!isRapid) {
            lastClickTime = currentTime
        }
        return isRapid
    }

    open fun onDialogAction(command: Command?) {
        // Default no-op
    }

    /**
     * With a null or empty tag the dialog is not put on the back stack, so back does not pop it
     * and the listener does not reset the layout.
     */
    open fun showDialog(fragment: BaseFragment<*>, tag: String?) {
        replaceFragment(dialogContainerId, fragment, tag)
        applyDialogLayout(fragment)
    }

    /**
     * On phones the fragment goes full screen and no dialog host is touched; on tablets it is
     * shown in the dialog container.
     */
    open fun showFragment(fragment: BaseFragment<*>, tag: String?) {
        val large = isLargeScreen
        val containerId = if (large) R.id.dialog_container else R.id.full_screen_container
        if (large) {
            updateDialogContainer(true, getDialogBigHeight(fragment), fragment.getTabletWidth(), fragment.getTabletPaddingTop())
        }
        replaceFragment(containerId, fragment, tag)
    }

    /**
     * Has the single-View shape of a click handler; the view is ignored and this acts as back.
     */
    fun onCloseDialogTable(view: View) {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isLargeScreen = resources.getBoolean(R.bool.is_large)
        // Registered once per activity instance; the lambda calls the overridable
        // onBackStackChanged.
        getSupportFragmentManager().addOnBackStackChangedListener { onBackStackChanged() }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    public open override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    protected override fun onPause() {
        super.onPause()
        Analytics.scheduleExit(getAnalyticsScreenName())
    }

    protected override fun onResume() {
        super.onResume()
        Analytics.cancelPendingCallbacks()
    }

    // Without a tag the fragment is not put on the back stack
    fun replaceFragment(containerId: Int, fragment: BaseFragment<*>, tag: String? = null): Int {
        // An empty tag is treated like null. The returned commit id is negative when the
        // transaction is not added to the back stack.
        val transaction = if (tag.isNullOrEmpty()) {
            supportFragmentManager.beginTransaction().replace(containerId, fragment).disallowAddToBackStack()
        } else {
            supportFragmentManager.beginTransaction().replace(containerId, fragment, tag).addToBackStack(tag)
        }
        return transaction.commit()
    }

    // Adds the fragment above the current one; back removes it again
    fun addFragment(containerId: Int, fragment: BaseFragment<*>, tag: String?): Int {
        // Unlike replaceFragment, this adds to the back stack even when the tag is null.
        return supportFragmentManager.beginTransaction().add(containerId, fragment, tag).addToBackStack(tag).commit()
    }

    fun setToolbarTitle(title: CharSequence) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            val titleView = toolbar.findViewById<TextView>(R.id.toolbar_title)
            if (titleView != null) {
                titleView.text = title
            }
        }
    }

    protected open fun applyDialogLayout(fragment: Fragment) {
        val height = getDialogBigHeight(fragment)
        if (isLargeScreen) {
            updateDialogContainer(true, height, fragment.getTabletWidth(), fragment.getTabletPaddingTop())
        } else {
            updateInfoDialog(true, height)
        }
    }

    // The window's content frame, which every screen and dialog container is placed in
    private fun getContentView(): View? = findViewById(android.R.id.content)

    fun showSnackbar(text: String) {
        val view = getContentView()
        if (view != null) {
            SnackbarHelper.showSnackbar(this, view, text)
        }
    }

    fun showErrorSnackbar(text: String) {
        val view = getContentView()
        if (view != null) {
            SnackbarHelper.showErrorSnackbar(this, view, text)
        }
    }

    protected fun showToast(text: String?, duration: Int = Toast.LENGTH_SHORT) {
        // Cancelling the previous toast keeps toasts from queueing.
        toast?.cancel()
        val newToast = Toast.makeText(this, text, duration)
        newToast.show()
        toast = newToast
    }

    // Phone layout: the info dialog container at the bottom of the screen
    protected fun updateInfoDialog(show: Boolean, minHeight: Int) {
        if (isLargeScreen) {
            return
        }
        val view = findViewById<View>(R.id.info_dialog_container)
        if (view is DialogContainer) {
            if (show) {
                view.dialogMinHeight = minHeight
                view.show()
            } else {
                view.hide()
            }
        }
    }

    // Tablet layout: the centered dialog container with a blackout behind it
    protected fun updateDialogContainer(show: Boolean, minHeight: Int, width: Int, paddingTop: Int) {
        // Hiding also writes the passed sizes, so resetDialogLayouts leaves width, top padding and
        // minimum height at 0.
        if (!isLargeScreen) {
            return
        }
        val container = findViewById<View>(R.id.dialog_container)
        val blackout = findViewById<View>(R.id.blackout_container)
        // The blackout and the container are handled separately, so either one may be absent from
        // the layout.
        if (blackout != null) {
            blackout.visibility = if (show) View.VISIBLE else View.GONE
        }
        if (container != null) {
            val layoutParams = container.layoutParams
            layoutParams.width = width
            container.layoutParams = layoutParams
            container.setPadding(0, paddingTop, 0, 0)
            container.minimumHeight = minHeight
            container.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    abstract fun getAnalyticsScreenName(): String
}
