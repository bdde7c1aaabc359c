/*
 * Shows a general error screen with a fixed image, title and hint, and one button whose role
 * depends on an optional Command given to newInstance. The command travels in the arguments Bundle
 * under the key "command" and is read back in onCreate. It then decides both the button label and
 * what a click does. Clicks go to the host activity's ErrorDialogListener, captured in
 * onActivityCreated.
 */
package ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.core.Analytics
import app.base.BasePresenter
import app.command.Command
import ru.nat.penza11.R

/**
 * Диалог общей ошибки.
 * Если в аргументах передана [Command], кнопка повторяет её,
 * иначе кнопка возвращает назад
 */
class ErrorDialogFragment : CachingFragment<BasePresenter>() {
    private lateinit var callback: ErrorDialogListener
    private var command: Command? = null

    override fun createPresenter(): BasePresenter? {
        return null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host activity must implement ErrorDialogListener, or this cast throws.
        callback = activity!! as ErrorDialogListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every time onCreate runs, including after recreation, it restores the command from the
        // arguments and then calls Analytics.reportError.
        readCommandArgument()
        Analytics.reportError()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_general_error, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.info_dialog_poster).setImageResource(R.drawable.img_fail)
        view.findViewById<TextView>(R.id.info_dialog_title).setText(R.string.dialog_general_error_title)
        view.findViewById<TextView>(R.id.info_dialog_hint).setText(R.string.dialog_general_error_hint)
        view.findViewById<Button>(R.id.btn_auth_confirm).apply {
            // With no command the button can only go back, so it gets the back label. With a
            // command it gets the try-again label.
            if (command == null) {
                setText(R.string.dialog_button_back)
            } else {
                setText(R.string.dialog_try_again)
            }
            setOnClickListener {
                dispatchRetry()
            }
        }
    }

    private fun dispatchRetry() {
        // Hands the stored command back to the host for another attempt. If no command was passed,
        // it asks the host to go back instead.
        command?.let {
            callback.onCommand(it)
        } ?: kotlin.run { callback.onBackRequested() }
    }

    private fun readCommandArgument() {
        arguments?.run {
            command = getParcelable("command")
        }
    }

    companion object {
        fun newInstance(command: Command?) = ErrorDialogFragment().apply {
            arguments = Bundle().apply {
                putParcelable("command", command)
            }
        }
    }
}
