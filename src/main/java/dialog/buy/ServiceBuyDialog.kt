/*
 * Shows a purchase confirmation screen for a service as a caching fragment driven by a
 * BuyPresenter. newInstance stores the command in the fragment arguments, and the command is
 * handed to the presenter when it is created. The presenter calls back showLoading, showService or
 * showError, which toggle the loading and error views. The views are lateinit fields set in
 * onViewCreated, so those callbacks throw if they run before the views are bound.
 */
package dialog.buy

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.command.Command
import com.galbero.natbase.data.entity.ServiceItem
import ru.nat.penza11.R
import ui.fragments.CachingFragment

class ServiceBuyDialog : CachingFragment<BuyPresenter>(), BuyDialogView {

    private lateinit var titleView: TextView
    private lateinit var descriptionView: TextView
    private lateinit var confirmButton: TextView
    private lateinit var loadingView: View
    private lateinit var errorView: View

    override fun createPresenter(): BuyPresenter {
        // The presenter gets a null command when there are no arguments or the key is absent.
        return ServiceBuyPresenter(this, arguments?.getParcelable("EXTRA_COMMAND"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.dialog_buy, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindViews(view)
    }

    override fun showLoading() {
        // Only shows the spinner; an error view that is already visible stays visible.
        loadingView.visibility = View.VISIBLE
    }

    override fun showService(service: ServiceItem) {
        titleView.text = service.title
        descriptionView.text = service.description
        // Both overlays are hidden once data arrives, whichever one was showing.
        loadingView.visibility = View.GONE
        errorView.visibility = View.GONE
    }

    override fun showError() {
        loadingView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
    }

    private fun bindViews(view: View) {
        titleView = view.findViewById(androidx.media.R.id.title)

        descriptionView = view.findViewById(R.id.description)
        // Lets links inside the description text respond to taps.
        descriptionView.movementMethod = LinkMovementMethod.getInstance()

        confirmButton = view.findViewById(R.id.btn_confirm)
        // The method reference fits View.OnClickListener because it takes the clicked View.
        confirmButton.setOnClickListener(::handleConfirmClick)

        view.findViewById<View>(R.id.btn_cancel).setOnClickListener(::handleCancelClick)

        loadingView = view.findViewById(R.id.loading_root)
        errorView = view.findViewById(R.id.error_root)
    }

    private fun handleConfirmClick(v: View) {
        confirmPurchase()
    }

    private fun handleCancelClick(v: View) {
        dismissDialog()
    }

    private fun dismissDialog() {
        // Cancel pops the back stack at once; nothing happens if the fragment is detached from its
        // activity.
        activity?.supportFragmentManager?.popBackStackImmediate()
    }

    private fun confirmPurchase() {
        // Skipped while the presenter is null.
        presenter?.confirm()
    }

    companion object Factory {
        /**
         * Fragments can be recreated with only their arguments, so the command travels in the
         * Bundle under the key that createPresenter reads.
         */
        fun newInstance(command: Command?) = ServiceBuyDialog().apply {
            arguments = Bundle().apply {
                putParcelable("EXTRA_COMMAND", command)
            }
        }
    }
}
