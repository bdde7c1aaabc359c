/*
 * Shows a no-network screen whose single button either retries an optional Command or closes the
 * dialog. A ViewAnimator switches between an idle child and a connecting child. The command
 * arrives in the arguments Bundle under "command" and is read in onCreate. The host activity is
 * cast to CommandHost in onActivityCreated and receives both the retry and the close request. The
 * button's tag doubles as the state flag: true while connecting and null while idle.
 */
package ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ViewAnimator
import app.base.BasePresenter
import app.command.Command
import extensions.indexOfChildById
import ru.nat.penza11.R

/**
 * Диалог ошибки. Появляется, когда нет доступа к сети.
 */
class NoConnectionDialogFragment: CachingFragment<BasePresenter>() {

    private lateinit var callback: CommandHost
    private lateinit var progressAnimator: ViewAnimator
    private lateinit var actionButton: Button
    private lateinit var contentContainer: View
    private lateinit var idleView: View
    private lateinit var connectingView: View
    private var command: Command? = null

    override fun createPresenter(): BasePresenter? {
        return null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host activity must implement CommandHost, or this cast throws.
        callback = activity!! as CommandHost
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readCommandArgument()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_no_connection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressAnimator = view.findViewById(R.id.not_connection_animator)
        actionButton = view.findViewById(R.id.not_connection_try_again_btn)
        contentContainer = view.findViewById(R.id.not_connection_content_container)
        idleView = view.findViewById(R.id.not_connection_idle)
        connectingView = view.findViewById(R.id.not_connection_connecting)
        setupAnimators()
        actionButton.setOnClickListener {
            handleActionClick()
        }
        // The view always starts idle, so the button shows the connect text only when there is a
        // command to retry.
        updateConnectionState(false)
    }

    private fun handleActionClick() {
        // Example with a command: the first click finds the tag null, switches to connecting and
        // sends the command to the host. A second click finds the tag true and closes. Without a
        // command, every click closes.
        if (actionButton.tag != null || !hasCommand())  {
            callback.onCloseRequested()
        } else {
            updateConnectionState(true)
            callback.onFragmentCommandFinished(command)
        }
    }

    private fun hasCommand() = command != null

    private fun setupAnimators() {
        progressAnimator.apply {
            // Children swapped through displayedChild fade in and out, with the host activity as
            // the context for loading the animations.
            setInAnimation(activity, R.anim.fade_in)
            setOutAnimation(activity, R.anim.fade_out)
        }
    }

    private fun readCommandArgument() {
        arguments?.run {
            command = getParcelable("command")
        }
    }

    private fun updateConnectionState(isConnecting: Boolean) {
        // Skips all view work once the fragment is not added, so a call at that point changes
        // nothing.
        if (!isAdded) {
            return
        }
        // The cancel label is used while connecting and also when there is nothing to retry. This
        // matches handleActionClick, which closes in both cases.
        val textResId = if (isConnecting || !hasCommand()) {
            R.string.button_cancel
        } else {
            R.string.dialog_no_connection_try_connect
        }
        if (isConnecting) {
            // If the animator has no child with this id, the displayed view, label and tag all
            // stay as they were.
            progressAnimator.indexOfChildById(R.id.not_connection_connecting)?.let { index ->
                progressAnimator.displayedChild = index
                actionButton.text = getString(textResId)
                actionButton.tag = true
            }
        } else {
            progressAnimator.indexOfChildById(R.id.not_connection_idle)?.let { index ->
                progressAnimator.displayedChild = index
                actionButton.text = getString(textResId)
                actionButton.tag = null
            }
        }
    }

    companion object {
        fun newInstance(command: Command?) = NoConnectionDialogFragment().apply {
            arguments = Bundle().apply {
                putParcelable("command", command)
            }
        }
    }
}
