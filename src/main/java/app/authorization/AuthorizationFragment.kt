/*
 * Runs a two-step sign-in screen on one text field: first an email address, then a numeric code
 * sent to it. AuthorizationPresenter decides which step is shown. Typing, the Done key and the
 * clear, action, resend and reset buttons all reach the presenter through the companion's helpers.
 * The presenter calls back into the AuthorizationView methods to reconfigure the same field,
 * toggle buttons, show loading and report messages. Views are bound in onViewCreated, and the
 * command given to newInstance travels through the arguments into the presenter.
 */
package app.authorization

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.animation.SnackbarHelper
import app.base.BaseCommandFragment
import app.base.hideKeyboard
import app.player.BaseDialogActivity
import com.galbero.natbase.data.entity.UserInfo
import util.KeyboardUtils
import app.command.Command
import ru.nat.penza11.R

class AuthorizationFragment : BaseCommandFragment<AuthorizationPresenterApi>(),
    AuthorizationView {

    private lateinit var rootView: View
    private lateinit var subLabelView: TextView
    private lateinit var inputIconView: ImageView
    private lateinit var inputView: EditText
    private lateinit var clearInputButton: View
    private lateinit var actionButton: TextView
    private lateinit var subActionButton: View
    private lateinit var resetButton: View
    /**
     * Nullable and read with safe calls, so showLoading and hideLoading do nothing if no
     * loading_root view was found.
     */
    private var loadingView: View? = null

    companion object Factory {
        /**
         * Stores the command under EXTRA_COMMAND, and createPresenter reads it back with the same
         * key, so the two strings must match. A null command is allowed and reaches the presenter
         * as null.
         */
        fun newInstance(command: Command?): AuthorizationFragment {
            val fragment = AuthorizationFragment()
            val args = Bundle()
            args.putParcelable("EXTRA_COMMAND", command)
            fragment.arguments = args
            return fragment
        }

        /**
         * The presenter may be null, so each handler below uses a safe call and the event is
         * dropped when none is set; allowsBack falls back to true instead.
         */
        private fun getPresenter(fragment: AuthorizationFragment) =
            fragment.presenter

        /**
         * Only the Done action is consumed: it hides the keyboard, submits and returns true. Any
         * other action returns false and keeps its default handling.
         */
        private fun onEditorAction(fragment: AuthorizationFragment, view: TextView, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                fragment.hideKeyboard()
                getPresenter(fragment)?.onSubmit()
                return true
            }
            return false
        }

        private fun onClearClick(fragment: AuthorizationFragment, v: View) {
            // Setting null empties the field, and the text watcher then reports an empty string,
            // so the presenter's stored input is cleared too.
            fragment.inputView.text = null
        }

        private fun onActionClick(fragment: AuthorizationFragment, v: View) {
            getPresenter(fragment)?.onSubmit()
        }

        private fun onSubActionClick(fragment: AuthorizationFragment, v: View) {
            getPresenter(fragment)?.resendCode()
        }

        private fun onResetClick(fragment: AuthorizationFragment, v: View) {
            getPresenter(fragment)?.resetCodeState()
        }

        private fun focusInput(fragment: AuthorizationFragment) {
            fragment.inputView.requestFocus()
            KeyboardUtils.showKeyboard(fragment.inputView)
        }

        private fun focusInputOnStateChange(fragment: AuthorizationFragment) {
            fragment.inputView.requestFocus()
            KeyboardUtils.showKeyboard(fragment.inputView)
        }
    }

    override fun createPresenter(): AuthorizationPresenterApi? {
        val command = arguments?.getParcelable<Command>("EXTRA_COMMAND")
        presenter = AuthorizationPresenter(this, command)
        return presenter
    }

    /**
     * Called from onViewCreated and assigns every lateinit view field, so a view method called
     * before this runs throws for an uninitialized property.
     */
    private fun setupViews(view: View) {
        setupBackToolbar()
        setToolbarTitle(getString(R.string.authorization_label))

        rootView = view.findViewById(R.id.authorization_root)
        subLabelView = view.findViewById(R.id.sublabel)
        inputIconView = view.findViewById(R.id.input_icon)
        inputView = view.findViewById(R.id.input)

        inputView.addTextChangedListener(InputTextWatcher())
        inputView.setOnEditorActionListener { v, actionId, keyEvent ->
            onEditorAction(this@AuthorizationFragment, v, actionId, keyEvent)
        }

        clearInputButton = view.findViewById(R.id.input_clear)
        clearInputButton.setOnClickListener { onClearClick(this@AuthorizationFragment, it) }

        actionButton = view.findViewById(R.id.action_button)
        actionButton.setOnClickListener { onActionClick(this@AuthorizationFragment, it) }

        subActionButton = view.findViewById(R.id.subaction_button)
        subActionButton.setOnClickListener { onSubActionClick(this@AuthorizationFragment, it) }

        resetButton = view.findViewById(R.id.restart_button)
        resetButton.setOnClickListener { onResetClick(this@AuthorizationFragment, it) }

        loadingView = view.findViewById(R.id.loading_root)

        // focus the input and show the keyboard after a short delay
        inputView.postDelayed({ focusInput(this@AuthorizationFragment) }, 100)
    }

    override fun getScreenTitle(): String = ""

    /**
     * While in the code step, the presenter switches back to email entry and returns false, which
     * keeps the screen open.
     */
    override fun allowsBack(): Boolean {
        return getPresenter(this)?.handleBack() ?: true
    }

    /**
     * For the code step the field gets a number keyboard and a six-character limit, the clear
     * button is hidden, and resend and reset are shown. setText also fires the text watcher, so
     * the presenter's input follows the given code, or becomes empty for null.
     */
    override fun showCodeEntry(code: String?) {
        subLabelView.text = getString(R.string.authorization_sublabel_input_code)
        inputIconView.setImageResource(R.drawable.ic_lock)
        inputView.setText(code)
        inputView.hint = getString(R.string.authorization_input_hint_code)
        inputView.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
        inputView.inputType = InputType.TYPE_CLASS_NUMBER
        clearInputButton.visibility = View.GONE
        actionButton.text = getString(R.string.authorization_button_enter)
        subActionButton.visibility = View.VISIBLE
        resetButton.visibility = View.VISIBLE

        // focus the input and show the keyboard after a short delay
        inputView.postDelayed({ focusInputOnStateChange(this@AuthorizationFragment) }, 100)
    }

    /**
     * The command is passed on only when the host activity is a BaseDialogActivity; otherwise
     * nothing happens here on success.
     */
    override fun onAuthorized(userInfo: UserInfo, command: Command?) {
        (activity as? BaseDialogActivity)?.onDialogAction(command)
    }

    override fun showEmailEntry(email: String?) {
        subLabelView.text = getString(R.string.authorization_sublabel_input_email)
        inputIconView.setImageResource(R.drawable.ic_email)
        inputView.setText(email)
        inputView.hint = getString(R.string.authorization_input_hint_email)
        // Removes the six-character filter set by showCodeEntry, because both steps share this
        // field and a longer email would otherwise be cut off.
        inputView.filters = arrayOf()
        inputView.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        clearInputButton.visibility = View.VISIBLE
        actionButton.text = getString(R.string.authorization_button_send_code)
        subActionButton.visibility = View.GONE
        resetButton.visibility = View.GONE
    }

    override fun showLoading() {
        loadingView?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        loadingView?.visibility = View.GONE
    }

    /**
     * Both message methods do nothing when no host activity is attached; this one uses the plain
     * snackbar, while showSnackbar uses the error style.
     */
    override fun showMessage(text: String) {
        hostActivity?.let { SnackbarHelper.showSnackbar(it, rootView, text) }
    }

    override fun showSnackbar(text: String) {
        hostActivity?.let { SnackbarHelper.showErrorSnackbar(it, rootView, text) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_authorization, container, false)
    }

    /**
     * Closes the keyboard that the delayed focus calls may have opened before the fragment leaves
     * the foreground.
     */
    override fun onPause() {
        hideKeyboard()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews(view)
    }

    /**
     * Forwards the full text on every change, including changes made by setText, so inputText in
     * the presenter mirrors the field whenever a presenter is set.
     */
    inner class InputTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            getPresenter(this@AuthorizationFragment)?.onInputChanged(s.toString())
        }
    }

}
