/*
 * Shows the profile screen: the user name, an optional message, the list of subscribed services
 * and a push-notification switch. The work behind logout, the push setting and service clicks is
 * done by a SettingsPresenter, which answers through ProfileView callbacks such as showUser,
 * setMessage, showServices and setPushSwitchChecked. On large screens the about, feedback and
 * rate-app screens are added as child fragments in sub_fragment_container and placed on the child
 * back stack, so back pops them first. On other screens, about and feedback open through
 * MainActivity.showFragment instead. The lateinit views are bound in setupViews from
 * onViewCreated, and the callbacks that touch them rely on that having run.
 */
package app.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.animation.SnackbarHelper
import app.base.BaseCommandFragment
import app.epg.ui.ServiceAdapter
import decoration.SpacingItemDecoration
import com.galbero.natbase.data.entity.ServiceItem
import com.galbero.natbase.data.entity.UserInfo
import com.galbero.natbase.ui.activity.main.MainActivity
import feedback.FeedbackFragment
import about.MenuFragments
import rateapp.RateAppFragment
import ru.nat.penza11.R

class ProfileFragment : BaseCommandFragment<ProfilePresenter>(), ProfileView, MenuFragments.MenuListener, RateAppFragment.Listener {
    /**
     * Held by the fragment itself, not the view, so the same adapter is reattached each time
     * setupViews runs; connect clicks go to the presenter.
     */
    private val adapter = ServiceAdapter(connectClickListener = this::onServiceConnectClick)

    internal var items = mutableMapOf<Any?, Any?>()

    private lateinit var userNameView: TextView
    private lateinit var messageView: TextView
    private lateinit var subscriptionsView: RecyclerView

    private lateinit var pushSettingSwitch: SwitchCompat

    private fun showSubFragment(fragment: BaseCommandFragment<*>, tag: String) {
        // Tagging the back-stack entry means back removes the sub-screen.
        // executePendingTransactions runs the commit at once, so a following findFragmentById
        // already sees the new fragment.
        childFragmentManager.beginTransaction().replace(R.id.sub_fragment_container, fragment, tag).addToBackStack(tag).commit()
        childFragmentManager.executePendingTransactions()
    }

    private fun showAboutScreen() {
        // On large screens only one sub-screen is shown at a time, and a tap while the container
        // is filled is ignored. Elsewhere the screen opens in MainActivity, and nothing opens if
        // the host is some other activity.
        if (isLargeScreen()) {
            if (null != childFragmentManager.findFragmentById(R.id.sub_fragment_container)) {
                return
            }

            showSubFragment(MenuFragments.aboutAppFragment(), TAG_ABOUT_APP)
        } else {
            (activity as? MainActivity)?.let { a ->
                a.showFragment(MenuFragments.aboutAppFragment(), TAG_ABOUT_APP)
            }
        }
    }

    private fun showChangeUserDialog() {
        // Shown with childFragmentManager so that the dialog's parentFragment is this fragment,
        // which its OK button needs.
        ChangeUserDialog().show(childFragmentManager, TAG_DIALOG_CHANGE_USER)
    }

    private fun setPushEnabled(isEnabled: Boolean) = presenter?.setPushEnabled(isEnabled)

    private fun restoreData() {
    }

    private fun onServiceConnectClick(service: ServiceItem) {
        presenter?.onServiceClick(service)
    }

    /**
     * Called from ChangeUserDialog's OK button; nothing happens while no presenter is set.
     */
    fun confirmUserChange() = presenter?.logout()

    override fun clearViewCache() {
        items.clear()
    }

    override fun showRateApp() {
        // On other screen sizes the request is dropped.
        if (isLargeScreen()) {
            showSubFragment(RateAppFragment.newInstance(), TAG_RATE_APP_FRAGMENT)
        }
    }

    private fun setupViews(view: View) {
        setupBackToolbar()
        setToolbarTitle(getString(R.string.authorization_page_title))

        userNameView = view.findViewById(R.id.user_name)
        view.findViewById<View>(R.id.change_user).setOnClickListener { this.showChangeUserDialog() }
        messageView = view.findViewById(R.id.message)
        pushSettingSwitch = view.findViewById(R.id.push_switch)
        // Tapping the whole row flips the switch, and the change listener then reports it, so row
        // taps and switch taps reach the presenter the same way.
        view.findViewById<View>(R.id.push).setOnClickListener {
            pushSettingSwitch.isChecked = !pushSettingSwitch.isChecked
        }
        view.findViewById<View>(R.id.restore).setOnClickListener { this.restoreData() }
        // The same listener is set again in setPushSwitchChecked, so changes here must be made in
        // both places.
        pushSettingSwitch.setOnCheckedChangeListener { _, isChecked -> this.setPushEnabled(isChecked) }
        view.findViewById<View>(R.id.about_button).setOnClickListener {
            showAboutScreen()
        }

        view.findViewById<View>(R.id.support_button).setOnClickListener {
            showFeedback()
        }

        subscriptionsView = view.findViewById(R.id.subscriptions_recycler)
        val verticalSpacing = view.context.resources.getDimensionPixelSize(R.dimen.padding_common_small)
        subscriptionsView.addItemDecoration(SpacingItemDecoration(verticalSpacing))

        // Vertical list that is not reversed; the spacing decoration above adds the small common
        // padding between items.
        subscriptionsView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(subscriptionsView.context, RecyclerView.VERTICAL, false)
        subscriptionsView.adapter = adapter
    }

    override fun setPushSwitchChecked(isEnabled: Boolean) {
        // The listener is detached while the presenter sets the state, so a value coming from the
        // presenter is not sent back to it as a new setPushEnabled call.
        pushSettingSwitch.setOnCheckedChangeListener(null)
        pushSettingSwitch.isChecked = isEnabled
        pushSettingSwitch.setOnCheckedChangeListener { _, isChecked -> this.setPushEnabled(isChecked) }
    }

    private fun showFeedback() {
        if (isLargeScreen()) {
            if (null != childFragmentManager.findFragmentById(R.id.sub_fragment_container)) {
                return
            }

            showSubFragment(FeedbackFragment.newInstance(), TAG_FEEDBACK_FRAGMENT)
        } else {
            (activity as? MainActivity)?.let { a ->
                a.showFragment(FeedbackFragment.newInstance(), TAG_FEEDBACK_FRAGMENT)
            }
        }
    }

    // True only when there was no sub-screen left to pop
    override fun allowsBack(): Boolean {
        // Only the child back stack is checked, so sub-screens added by showSubFragment are popped
        // one at a time before the host handles back.
        return !childFragmentManager.popBackStackImmediate()
    }


    override fun getScreenTitle(): String {
        return ""
    }

    override fun createPresenter(): ProfilePresenter {
        return SettingsPresenter(this)
    }

    override fun goBack() {
        activity?.onBackPressed()
    }

    override fun showSnackbar(message: String) {
        (hostActivity to view).apply {
            // The message is dropped when either the host activity or the view is null, for
            // example after onDestroyView.
            if (null != first && null != second) {

                SnackbarHelper.showErrorSnackbar(first!!, second!!, message)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    override fun showUser(user: UserInfo) {
        userNameView?.text = (user.userName)
    }

    override fun setMessage(message: String?) {
        messageView?.text = message
        // Only non-blank text shows the view: null or "   " hides it with GONE, so it takes no
        // space.
        messageView?.visibility = if (null != message && !message.isBlank()) View.VISIBLE else View.GONE
    }

    override fun showServices(services: List<ServiceItem>) {
        adapter.setItems(services)
    }

    override fun onFeedbackRequested() {
        if (isLargeScreen()) {
            // An open rate-app screen is popped first, so feedback takes its place. Unlike
            // showFeedback, no check is made for an occupied container, and on other screen sizes
            // nothing happens.
            if (null != childFragmentManager.findFragmentByTag(TAG_RATE_APP_FRAGMENT)) {
                childFragmentManager.popBackStackImmediate()
            }

            showSubFragment(FeedbackFragment.newInstance(), TAG_FEEDBACK_FRAGMENT)
        }
    }

    companion object {
        /**
         * Each tag names both the fragment and its back-stack entry; onFeedbackRequested looks up
         * the rate-app tag.
         */
        private const val TAG_DIALOG_CHANGE_USER = "TAG_DIALOG_CHANGE_USER"
        private const val TAG_ABOUT_APP = "TAG_ABOUT_APP"
        private const val TAG_RATE_APP_FRAGMENT = "FRAGMENT_TAG_RATE_APP"
        private const val TAG_FEEDBACK_FRAGMENT = "FRAGMENT_TAG_FEEDBACK"

        fun newInstance(): ProfileFragment {
            return ProfileFragment()
        }
    }
}
