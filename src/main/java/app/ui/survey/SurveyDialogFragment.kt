/*
 * Shows a survey page in a WebView inside a toolbar fragment, with a loading indicator and an
 * error view around it. The URL and title come from the arguments set by newInstance;
 * createPresenter reads them and hands the URL to SurveyPresenter, which later calls openUrl and
 * the show/hide methods through SurveyView. The web client toggles the same two indicators on page
 * start, finish and error, so the presenter and the page share them. Views are bound in
 * onViewCreated, so these callbacks need the view to exist first.
 */
package app.ui.survey

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.base.BasePresenter
import ui.fragments.ToolbarFragment
import ru.nat.penza11.R

class SurveyDialogFragment : ToolbarFragment<BasePresenter>(), SurveyView {

    private var title: String? = null
    private lateinit var webView: WebView
    private lateinit var errorView: View
    private lateinit var loadingView: View

    override fun createPresenter(): BasePresenter {
        val url = arguments?.getString(ARG_URL).orEmpty()
        // A missing or empty URL fails here, before any presenter exists.
        if (url.isEmpty()) throw IllegalArgumentException("argument is empty")
        // title is set only here, so getTitleText returns null until createPresenter has run.
        title = arguments?.getString(ARG_TITLE)
        return SurveyPresenter(this, url)
    }

    override fun getTitleText() = title

    override fun getNavigationIcon() = R.drawable.tinted_close

    private fun bindViews(view: View) {
        webView = view.findViewById(R.id.content)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = webViewClient
        errorView = view.findViewById(R.id.view_base_error_root)
        loadingView = view.findViewById(R.id.pb_loading_indicator)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_survey, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    override fun openUrl(url: String) = webView.loadUrl(url)

    override fun hideError() {
        errorView.visibility = View.GONE
    }

    override fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    override fun showLoading() {
        loadingView.visibility = View.VISIBLE
    }

    override fun showError() {
        errorView.visibility = View.VISIBLE
    }

    /**
     * Initialized with the fragment, before onViewCreated, so bindViews always finds it set.
     */
    private val webViewClient = SurveyWebViewClient()

    // Failed favicon requests are not shown as page errors; favicon requests get an empty response
    inner class SurveyWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            hideLoading()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            hideError()
            showLoading()
        }

        // Returning false lets the WebView itself load every link, keeping navigation inside this
        // view.
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?) = false

        override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // Main-frame errors always show the error view; for subresources only a path ending in
            // the favicon name is ignored, and other subresource failures still show it.
            if (!request.isForMainFrame) {
                if (request.url.path!!.endsWith("/favicon.ico")) return
            }
            showError()
        }

        override fun shouldInterceptRequest(
            view: WebView,
            request: WebResourceRequest
        ): WebResourceResponse? {
            if (!request.isForMainFrame) {
                if (request.url.path!!.endsWith("/favicon.ico")) {
                    try {
                        // A PNG response with no data answers favicon requests, so they never
                        // reach the network.
                        return WebResourceResponse("image/png", null, null)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            return super.shouldInterceptRequest(view, request)
        }

        // Older callback, matched on the lowercased failing URL; any URL containing the favicon
        // path is ignored.
        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            val url = failingUrl.toLowerCase()
            if (url.contains("/favicon.ico")) return
            showError()
        }

        // Older URL-only callback, with the favicon match done on the whole lowercased URL rather
        // than its path.
        override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
            val lowerUrl = url.toLowerCase()
            if (lowerUrl.contains("/favicon.ico")) {
                try {
                    return WebResourceResponse("image/png", null, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return super.shouldInterceptRequest(view, url)
        }
    }

    companion object {
        private const val ARG_URL = "url"
        private const val ARG_TITLE = "title"

        /**
         * Both values go into the arguments bundle so they survive fragment re-creation; title may
         * be null.
         */
        fun newInstance(url: String, title: String?) = SurveyDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_URL, url)
                putString(ARG_TITLE, title)
            }
        }
    }
}
