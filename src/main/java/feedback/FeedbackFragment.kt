/*
 * A screen where the user types feedback and sends it. Its views are bound once in onViewCreated,
 * and the send button hands the typed text to the presenter. The presenter then calls back through
 * the FeedbackView methods to switch between the loading indicator and the input, to show the
 * sender line, and to close the screen once sending succeeds. Every view field is lateinit, so a
 * callback that touches a view before bindViews has run throws.
 */
package feedback

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.base.BaseCommandFragment
import app.base.hideKeyboard
import com.galbero.natbase.data.entity.UserInfo
import ru.nat.penza11.R
import util.KeyboardUtils

class FeedbackFragment : BaseCommandFragment<FeedbackPresenterContract>(), FeedbackView {


    /**
     * Assigned only in bindViews, and reading it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var feedbackRoot: View
    private lateinit var inputRoot: View
    private lateinit var fromView: TextView
    private lateinit var inputView: EditText
    private lateinit var loadingView: View
    /**
     * Keys and values may be of any type; clearViewCache empties it when the view is destroyed.
     */
    val cache = mutableMapOf<Any, Any?>()


    // region Screen

    override fun getScreenTitle(): String = ""

    // endregion

    // region Presenter

    override fun createPresenter(): FeedbackPresenterContract = FeedbackPresenter(this)

    /**
     * Passes the raw text, including blank text, to the presenter, which does the checking; if
     * there is no presenter the click does nothing.
     */
    private fun sendFeedback(view: View) {
        presenter?.sendFeedback(inputView.text.toString())
    }

    // endregion

    // region Views

    override fun showContent() {
        // showContent and showLoading are opposites: each shows one of the loading indicator and
        // the input container and hides the other.
        loadingView.visibility = View.GONE
        inputRoot.visibility = View.VISIBLE
    }

    override fun showLoading() {
        loadingView.visibility = View.VISIBLE
        inputRoot.visibility = View.GONE
    }

    override fun showError() {}

    /**
     * Changes only the input container and leaves the loading indicator as it is.
     */
    override fun showInput() {
        inputRoot.visibility = View.VISIBLE
    }

    override fun showMessage(text: String) {}

    // endregion

    // region Lifecycle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_feedback, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onPause() {
        // The keyboard is hidden before super.onPause, while the view is still attached.
        hideKeyboard()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views are bound only after the base class has done its own view setup.
        bindViews(view)
    }

    // endregion

    // region UI

    private fun bindViews(view: View) {
        setupBackToolbar()
        feedbackRoot = view.findViewById(R.id.feedback_root)
        inputRoot = view.findViewById(R.id.root_input_container)
        fromView = view.findViewById(R.id.from)
        inputView = view.findViewById(R.id.input)
        // The clicked view is passed on but is not used by sendFeedback.
        view.findViewById<View>(R.id.send).setOnClickListener {
            sendFeedback(it)
        }
        loadingView = view.findViewById(R.id.pb_loading_indicator)
        // Focusing and opening the keyboard are posted 100 ms later on the input's queue, so they
        // run after the current view setup has finished.
        inputView.postDelayed({ focusInput() }, 100)
    }

    private fun focusInput() {
        inputView.requestFocus()
        KeyboardUtils.showKeyboard(inputView)
    }

    /**
     * Builds "hint userName" and colors only the hint. For a 5-character hint, the span covers 0
     * to 5, and the space and name keep the default color. context!! throws if the fragment is not
     * attached.
     */
    private fun buildFromText(user: UserInfo): CharSequence {
        val hint = getString(R.string.feedback_from_hint)
        val hintLength = hint.length
        val text = "$hint ${user.userName}"
        val result = SpannableString(text)
        val hintColor = ContextCompat.getColor(context!!, R.color.text_common_secondary)
        // With INCLUSIVE_EXCLUSIVE, text inserted at the start of the span extends it and text
        // inserted at its end does not.
        val spanFlag = Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        result.setSpan(ForegroundColorSpan(hintColor), 0, hintLength, spanFlag)
        return result
    }

    override fun clearViewCache() {
        cache.clear()
    }

    // endregion

    // region FeedbackView

    override fun onFeedbackSent() {
        // The snackbar is shown only when there is a host activity, but the back stack is popped
        // either way.
        hostActivity?.let {
            val text = getString(R.string.feedback_message_sent)
            it.showSnackbar(text)
        }
        // Removes this screen synchronously rather than scheduling the removal.
        fragmentManager?.popBackStackImmediate()
    }

    override fun showUser(user: UserInfo) {
        fromView.text = buildFromText(user)
    }

    // endregion

    companion object {
        fun newInstance(): FeedbackFragment = FeedbackFragment()
    }
}
