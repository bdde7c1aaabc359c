/*
 * Shows a paged list of news for one Block taken from the fragment arguments, with
 * pull-to-refresh, an error view and a loading indicator. onCreate reads the block and throws if
 * it is absent; after inflation, setUpViews wires the swipe container, the RecyclerView with its
 * paged adapter and sticky header decoration, and tablet padding. The presenter, created with the
 * data store, drives the screen through the NewsListView calls: it submits paged lists, switches
 * between content and error, hides loading and refresh, sets the footer label and toggles the link
 * item. Item taps open a details fragment in MainActivity, and link taps open the URL with
 * ACTION_VIEW.
 */
package app.news

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseCommandFragment
import app.base.isTablet
import app.core.Analytics
import app.core.dataStore
import app.epg.ui.PagedNewsAdapter
import app.header.StickyHeaderDecoration
import com.galbero.natbase.data.entity.Block
import com.galbero.natbase.data.entity.NEWS_DATE_FORMAT
import com.galbero.natbase.data.entity.News
import com.galbero.natbase.ui.activity.main.MainActivity
import newsdetails.NewsDetailsFragments
import ru.nat.penza11.R
import java.util.Calendar

/**
 * Bundle key shared with NewsFragmentFactory; the factory writes under it and readBlockArgument
 * reads it back.
 */
internal const val ARG_BLOCK = "block"

class NewsListFragment : BaseCommandFragment<NewsPresenter>(), NewsListView {

    private lateinit var fragmentRootView: View

    private lateinit var swipeContainer: SwipeRefreshLayout

    private lateinit var recyclerView: RecyclerView

    private lateinit var errorView: View

    private lateinit var loadingView: View

    private lateinit var adapter: PagedNewsAdapter

    /**
     * Assigned in onCreate from the arguments; getScreenTitle and setUpViews read it, so neither
     * may run before onCreate.
     */
    private lateinit var block: Block

    // Entry
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_common, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpViews(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        readBlockArgument()

        Analytics.reportAllNewsScreen()
    }

    // MVP implementation
    override fun createPresenter(): NewsPresenter = NewsListPresenter(this, dataStore)

    override fun getScreenTitle(): String = block.title ?: ""

    override fun showContent() {
        errorView.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }

    override fun showError() {
        errorView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    override fun hideLoading() {
        loadingView.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }

    override fun hideRefresh() {
        swipeContainer.isRefreshing = false
    }

    /**
     * With delayed set, the adapter flag is changed 500 ms later through the RecyclerView's
     * message queue instead of at once; the presenter asks for this when it detects the end of the
     * list.
     */
    override fun setLinkItemShown(shown: Boolean, delayed: Boolean) {
        if (!delayed) {
            adapter.showLinkItem = shown
        } else {
            recyclerView.postDelayed({
                adapter.showLinkItem = shown
            }, 500)
        }
    }

    override fun submitNews(newsList: PagedList<News>) {
        adapter.submitList(newsList)
    }

    override fun showFooter(content: String?) {
        adapter.newsSourceLabel = content
    }

    // Private implementation

    private fun readBlockArgument() {
        // A missing arguments bundle or block throws IllegalArgumentException here rather than
        // leaving block uninitialised.
        val parcelable = arguments?.getParcelable<Block>(ARG_BLOCK) ?: throw IllegalArgumentException("Block can not be null")
        this.block = parcelable
    }

    private fun setUpViews(view: View) {
        setupBackToolbar()
        // The toolbar title joins the block title and today's date in the shared news date format,
        // separated by " - ".
        val currentDateStr = NEWS_DATE_FORMAT.format(Calendar.getInstance().time)
        toolbarTitle = block.title + " - " + currentDateStr
        fragmentRootView = view
        swipeContainer = view.findViewById(R.id.swipe_container)
        swipeContainer.setOnRefreshListener { refresh() }
        recyclerView = view.findViewById(R.id.content_list)
        recyclerView.layoutManager = LinearNoPredictiveLayoutManager(view.context)
        // The adapter has to exist before the decoration, which is built from it, and both must be
        // in place before the presenter calls submitNews.
        adapter = PagedNewsAdapter(::onNewsSelected, ::onLinkClicked)
        recyclerView.addItemDecoration(StickyHeaderDecoration(adapter))
        recyclerView.adapter = adapter
        errorView = view.findViewById(R.id.view_base_error_root)
        loadingView = view.findViewById(R.id.pb_loading_indicator)
        if (isTablet()) {
            // Side padding of 15% of the screen width on tablets
            val displayWidth = resources.displayMetrics.widthPixels.toDouble()
            // Example: on a screen 1200 px wide, padding is 180 px on the left and right, while
            // the top and bottom padding are kept.
            val padding = (displayWidth * 0.15).toInt()
            fragmentRootView.setPadding(padding, fragmentRootView.paddingTop, padding, fragmentRootView.paddingBottom)
        }
    }

    private fun onLinkClicked(url: String) {
        val link = if (!url.startsWith("http")) "http://$url" else url
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    /**
     * The safe cast means the tap does nothing unless the fragment is hosted in MainActivity.
     */
    private fun onNewsSelected(news: News) {
        (activity as? MainActivity)?.showFragment(NewsDetailsFragments.newInstance(news.id), "news_fragment")
    }

    /**
     * Does nothing when no presenter is attached.
     */
    private fun refresh() = presenter?.onRefresh()
}
