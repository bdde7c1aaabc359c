/*
 * Shows one news item: its HTML description in a WebView, an optional image stretched to screen
 * width, previous/next buttons, a play button and a share menu item. onCreate reads the news ID
 * argument, and onViewCreated binds the views before the presenter drives the screen through
 * showLoading, showContent, showError and showNewsDetails. A previous/next click passes the target
 * News back to the presenter's openNews, which reloads and calls showNewsDetails again on the same
 * views. The share menu item asks the presenter for a link, and the presenter answers through
 * shareNews, which opens a text chooser.
 */
package newsdetails

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ScrollView
import androidx.core.app.ShareCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.base.BaseCommandFragment
import app.base.isTablet
import app.core.Analytics
import app.core.getDataStore
import app.core.openVideo
import com.galbero.natbase.data.entity.News
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import ru.nat.penza11.R

class NewsDetailsFragment : BaseCommandFragment<NewsDetailsPresenterContract>(), NewsDetailsView {


    /**
     * Set from the "news_id" argument in onCreate and passed to the presenter in createPresenter.
     */
    private lateinit var newsId: String


    /**
     * Last state given to showNewsDetails; stays null until the first item is shown, so the screen
     * title is empty until then.
     */
    private var navigationState: NewsNavigationState? = null

    private fun onNewsSelected(news: News) {
        presenter?.openNews(news)
    }

    override fun createPresenter(): NewsDetailsPresenterContract {
        return NewsDetailsPresenter(this, getDataStore(), newsId)
    }

    private fun readNewsIdArgument() {
        // A missing argument throws IllegalArgumentException here, so the fragment cannot run
        // without an ID.
        newsId = requireNotNull(arguments?.getString("news_id")) { "News ID can not be null" }
    }

    private fun bindViews(view: View) {
        setupBackToolbar()

        fragmentRootView = view

        contentRoot = view.findViewById(R.id.content_layout)
        contentView = view.findViewById(R.id.content)
        textContentView = view.findViewById(R.id.content_text)
        // The UTF-8 default encoding matches the charset passed to loadData in showNewsDetails.
        textContentView.settings.apply {
            javaScriptEnabled = true
            useWideViewPort = false
            defaultTextEncodingName = "utf-8"
        }

        prevButton = view.findViewById(R.id.left_button)
        nextButton = view.findViewById(R.id.right_button)
        imageContentView = view.findViewById(R.id.image)
        playButton = view.findViewById(R.id.play_button)
        errorView = view.findViewById(R.id.view_base_error_root)
        loadingView = view.findViewById(R.id.pb_loading_indicator)

        // On tablets the content is inset by 15% of the screen width on each side, e.g. a 1200 px
        // wide screen gives 180 px left and right padding, with top and bottom padding kept.
        if (isTablet()) {
            val padding = (resources.displayMetrics.widthPixels * 0.15).toInt()
            fragmentRootView.setPadding(
                    padding, fragmentRootView.paddingTop,
                    padding, fragmentRootView.paddingBottom)
        }
    }

    private fun launchVideo(videoKey: String) {
        hostActivity?.openVideo(videoKey)
    }

    override fun showNewsDetails(state: NewsNavigationState) {
        showContent()
        // Stored so getScreenTitle can return the current item's name.
        navigationState = state

        val news = state.current
        // Kept for the share menu item, which checks that this field is set, and for the play
        // button.
        this.news = news

        setToolbarTitle(news.name)

        // The scroll is posted 100 ms later rather than done now, so it runs after the content
        // changes made below have been handled.
        contentView.postDelayed({ scrollToTop() }, 100L)

        Analytics.reportNewsItem(news.name)

        news.description?.let {
            // The description is HTML body content, so it is wrapped in a full document before
            // loading.
            val htmlData = "<html><body>$it</body></html>"
            textContentView.loadData(htmlData, "text/html; charset=utf-8", "utf-8")
        }

        if (news.imageLink != null) {
            imageContentView.visibility = View.VISIBLE
            Glide.with(imageContentView)
                    .load(news.imageLink)
                    .apply(RequestOptions().transform(CenterInside()))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(ResizingImageTarget(imageContentView))
        } else {
            imageContentView.visibility = View.GONE
            // Clearing the drawable keeps the previous item's image from staying in the reused
            // view.
            imageContentView.setImageDrawable(null)
        }

        // The buttons are reused across items, so a missing neighbour must both disable the button
        // and remove its listener; otherwise a click could still open the item from an earlier
        // state.
        state.previous?.let {
            prevButton.isEnabled = true
            prevButton.setOnClickListener { view -> onPrevClick(it, view) }
        } ?: run {
            prevButton.isEnabled = false
            prevButton.setOnClickListener(null)
        }

        state.next?.let {
            nextButton.isEnabled = true
            nextButton.setOnClickListener { view -> onNextClick(it, view) }
        } ?: run {
            nextButton.isEnabled = false
            nextButton.setOnClickListener(null)
        }

        val videoLink = news.videoLink
        // A null, empty or whitespace-only video link hides the play button.
        if (videoLink == null || videoLink.isBlank()) {
            playButton.visibility = View.GONE
            playButton.setOnClickListener(null)
        } else {
            playButton.visibility = View.VISIBLE
            playButton.setOnClickListener { onPlayClick(it) }
        }
    }

    private fun scrollToTop() {
        contentView?.scrollTo(0, 0)
    }

    private fun onPrevClick(it: News, v: View) {
        onNewsSelected(it)
    }

    private fun onNextClick(it: News, v: View) {
        onNewsSelected(it)
    }

    private fun onPlayClick(v: View) {
        launchVideo(news.id)
    }

    override fun shareNews(shareUri: Uri?) {
        val activity = activity ?: return

        // The news name comes first, followed by a blank line and the share_text string formatted
        // with the link.
        val shareText = "${news.name} \n\n${getString(R.string.share_text, shareUri?.toString())}"

        val shareIntent = ShareCompat.IntentBuilder.from(activity)
                .setType("text/plain")
                .setText(shareText)
                .createChooserIntent()

        // The chooser is started only when some activity can resolve it; otherwise nothing
        // happens.
        if (shareIntent.resolveActivity(activity.packageManager) != null) startActivity(shareIntent)
    }

    override fun showContent() {
        loadingView.isGone = true
        contentRoot.isVisible = true
    }

    override fun showLoading() {
        loadingView.isVisible = true
        contentRoot.isGone = true
    }

    override fun showError() {
        // showContent is called first to hide the loading indicator; the content is then hidden
        // again so only the error view remains.
        showContent()
        contentRoot.isGone = true
        errorView.isVisible = true
    }

    /* Fragment lifecycle methods */

    override fun onCreate(savedInstanceState: Bundle?) {
        // createPresenter reads newsId, so the argument is read before super.onCreate.
        readNewsIdArgument()
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.news_menu, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news_details, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Share is ignored until showNewsDetails has set news; super's result is returned in every
        // case.
        if (item.itemId == R.id.share_menu_item && ::news.isInitialized) {
            activity?.applicationContext?.let {
                presenter?.shareNews(it, news)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    override fun getScreenTitle(): String {
        // Empty string until showNewsDetails has stored a state.
        return navigationState?.current?.name ?: ""
    }

    /** Stretches the image to the screen width and sets the view height to keep the drawable's aspect ratio. */
    class ResizingImageTarget(imageView: ImageView) : DrawableImageViewTarget(imageView) {

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            setResizedDrawable(resource, transition)
        }

        fun setResizedDrawable(resource: Drawable, transition: Transition<in Drawable>?) {
            val imageHeight = resource.intrinsicHeight
            val imageWidth = resource.intrinsicWidth
            val newWidthInPixels = view.resources.displayMetrics.widthPixels
            // Height keeps the drawable's aspect ratio at full screen width, e.g. an 800×400
            // drawable on a 1080 px wide screen gives 1080 × 0.5 = 540 px.
            val calcHeight = ((newWidthInPixels * (imageHeight.toFloat() / imageWidth))).toInt()
            val layoutParams = view.layoutParams
            layoutParams.height = calcHeight
            view.layoutParams = layoutParams
            // The layout height is set before the drawable is handed to the base target, so it is
            // shown at the new size.
            super.onResourceReady(resource, transition)
        }
    }

    private lateinit var fragmentRootView: View
    private lateinit var contentRoot: View
    private lateinit var contentView: ScrollView
    private lateinit var textContentView: WebView
    private lateinit var playButton: View
    private lateinit var imageContentView: ImageView
    private lateinit var prevButton: View
    private lateinit var nextButton: View
    private lateinit var errorView: View
    private lateinit var loadingView: View
    /**
     * Assigned only in showNewsDetails; read in share and play handlers.
     */
    private lateinit var news: News
}
