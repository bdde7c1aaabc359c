/*
 * Shows the programme guide list for one channel and lets the user start that channel from it. The
 * channel id comes from the fragment arguments and is handed to EpgListPresenter. The presenter
 * drives the screen through the EpgView calls: the show and hide methods swap visibility between
 * the list and the loading or error views, and showEpgs fills the list. Tapping an entry reports
 * analytics and goes to the presenter, which may call back playChannel.
 */
package app.epg.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseCommandFragment
import app.base.isTablet
import app.core.Analytics
import app.core.getDataStore
import app.core.openChannel
import app.epg.ui.StickyEpgAdapter
import app.header.StickyHeaderDecoration
import app.liveplayer.PlayerItem
import com.galbero.natbase.data.entity.Channel
import com.galbero.natbase.data.entity.Epg
import com.galbero.natbase.ui.activity.player.LivePlayerActivity
import ru.nat.penza11.R

class EpgFragment : BaseCommandFragment<EpgPresenter>(), EpgView {

    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private var liveId: String? = null
    private lateinit var errorView: View
    private lateinit var loadingView: View
    private lateinit var fragmentRootView: View
    private val epgCache: MutableMap<String, Any> = LinkedHashMap()

    private fun epgSelected(epg: Epg) {
        Analytics.reportTapNowPlayingFull()
        presenter?.onEpgSelected(epg)
    }

    private fun readArguments() {
        arguments?.run {
            liveId = getString("live_id", null)
        }
    }

    /**
     * Expects the fragment_list_common layout, since every view below is looked up by id and
     * stored in lateinit fields that later view calls rely on.
     */
    private fun setupViews(view: View) {
        setupBackToolbar()
        setToolbarTitle(getString(R.string.epg_title))

        fragmentRootView = view

        // The shared layout has a pull-to-refresh container; disabling it means this screen offers
        // no refresh gesture.
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_container).isEnabled = false
        recyclerView = view.findViewById(R.id.content_list)
        layoutManager = LinearLayoutManager(view.context)
        recyclerView.layoutManager = layoutManager

        errorView = view.findViewById(R.id.view_base_error_root)
        loadingView = view.findViewById(R.id.pb_loading_indicator)

        if (isTablet()) {
            // Tablets get 15% of the screen width as padding on each side, so a 1200 px wide
            // screen gets 180 px left and right, and the list uses the middle 70%.
            val sidePadding = (resources.displayMetrics.widthPixels * 0.15).toInt()
            fragmentRootView.setPadding(sidePadding, fragmentRootView.paddingTop, sidePadding, fragmentRootView.paddingBottom)
        }
    }

    override fun clearViewCache() {
        epgCache.clear()
    }

    override fun playChannel(channel: Channel) {
        this.activity?.run {
            // Inside the live player, this screen is closed first and the channel plays in the
            // existing activity. Any other host opens the channel through openChannel. Both paths
            // pass the same "bbl" tag and the channel's providers.
            if (this is LivePlayerActivity) {
                onBackPressed()
                playItem(PlayerItem.CREATOR.createChannelItem(channel.id, "bbl", channel.providers))
            } else {
                this.openChannel(channel.id, "bbl", channel.providers)
            }
        }
    }

    override fun getScreenTitle(): String = getString(R.string.epg_title)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so liveId is already set if the base class builds the
        // presenter during that call.
        readArguments()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_common, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties epgCache once the views are gone.
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    override fun createPresenter(): EpgPresenter {
        // Passes the liveId read from the arguments, which may be null if none was given.
        return EpgListPresenter(this, getDataStore(), liveId)
    }

    override fun showEpgs(epgs: List<Epg>) {
        // The adapter copies the list into a mutable one and reports taps through epgSelected.
        val epgAdapter = StickyEpgAdapter(this::epgSelected, epgs.toMutableList())
        val decoration = StickyHeaderDecoration(epgAdapter)

        recyclerView.addItemDecoration(decoration)
        recyclerView.adapter = epgAdapter

        // keep two entries above the current one in view
        val currentPos = epgAdapter.findCurrentIndex()
        // If the current entry is at index 5, the list scrolls to index 3, leaving entries 3 and 4
        // above it. At index 2 or lower no scroll is made, because the top of the list already
        // shows it.
        if (currentPos > 2) {
            layoutManager.scrollToPosition(currentPos - 2)
        }
    }

    /**
     * The error and loading methods each toggle their own view together with the list. The
     * presenter calls them in pairs, such as hideError with showLoading.
     */
    override fun hideError() {
        errorView.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        loadingView.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }

    override fun showLoading() {
        loadingView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    override fun showError() {
        errorView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    companion object {
        /**
         * The channel id goes under "live_id", which readArguments reads.
         */
        fun newInstance(liveId: String?): EpgFragment {
            val fragment = EpgFragment()
            fragment.arguments = Bundle().apply { putString("live_id", liveId) }
            return fragment
        }
    }
}
