/*
 * Shows a paged grid of "vod" cards for one Block under a row of catalog filters, and acts as the
 * view for a FilterPresenter built from that block. The presenter pushes filters, items and the
 * loading, empty and error states through the FilterView calls. A tapped filter opens a
 * FilterDialog by id, which calls back through FilterDialog.Listener for findFilter and
 * selectFilterItem, and both are routed to the presenter. When scrolling stops with the last card
 * visible, the presenter is asked for the next page, and a tapped card opens its VodCardFragment
 * in MainActivity.
 */
package app.filter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseCommandFragment
import app.base.isTablet
import app.filter.dialog.FilterDialog
import app.navigation.SearchNavigator
import app.ui.catalog.CatalogFilterAdapter
import app.ui.catalog.VodAdapter
import app.ui.catalog.VodCardItem
import app.ui.decoration.SpacingItemDecoration
import app.vod.VodCardFragment
import com.galbero.nat.obretro.data.entity.FilterItem
import com.galbero.nat.obretro.data.entity.ObretroVodItemInfo
import com.galbero.nat.obretro.data.entity.ObretroVodListItem
import com.galbero.natbase.data.entity.Block
import com.galbero.natbase.ui.activity.main.MainActivity
import ru.nat.penza11.R

class ObretroVodListFragment : BaseCommandFragment<FilterSelector>(), FilterView, FilterDialog.Listener {

    private lateinit var rootView: View

    private lateinit var recyclerView: RecyclerView
    private lateinit var filterView: RecyclerView
    private lateinit var errorView: View
    private lateinit var loadingView: View
    private lateinit var emptyView: View
    private lateinit var layoutManager: GridLayoutManager
    private lateinit var block: Block

    @JvmField
    var filterItems: MutableMap<Any, Any> = mutableMapOf()
    /**
     * The adapters belong to the fragment, not the view, so their items outlive onDestroyView and
     * are reattached when the view is recreated.
     */
    private val filterAdapter: CatalogFilterAdapter = CatalogFilterAdapter(::onFilterSelected)
    private val vodAdapter = VodAdapter(selectedListener = ::onVodItemSelected)

    /**
     * block is lateinit and used by createPresenter and getScreenTitle, so it is read before
     * super.onCreate; a missing "block" argument throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        readBlockArgument()
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_obretro_vod_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties filterItems, so entries gathered for the old view are not seen by the next one.
        clearViewCache()
        // The old lists let go of the adapters, which would otherwise keep the destroyed views.
        recyclerView.adapter = null
        filterView.adapter = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Adds the search action, which the menu shows because onCreate calls
        // setHasOptionsMenu(true).
        inflater.inflate(R.menu.search_common, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            R.id.action_search -> {
                // The search item is handled here and reported as consumed, so it does not reach
                // super.
                SearchNavigator.open(this@ObretroVodListFragment)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun clearViewCache() {
        filterItems.clear()
    }

    /**
     * Tapping a filter in the row only opens its dialog; nothing changes until the dialog calls
     * selectFilterItem.
     */
    private fun onFilterSelected(filter: Filter) {
        showFilterDialog(filter)
    }

    override fun selectFilterItem(filter: Filter, item: FilterItem) {
        // The dialog's choice goes to the presenter, and with no presenter it is dropped.
        presenter?.selectFilterItem(filter, item)
    }

    companion object {
        /**
         * Stores the block under "block", the key readBlockArgument reads back.
         */
        fun newInstance(block: Block): ObretroVodListFragment {
            val fragment = ObretroVodListFragment()
            fragment.arguments = Bundle().apply {
                // Block is stored as a Parcelable, so it is still there when the fragment is
                // recreated from its arguments.
                putParcelable("block", block)
            }
            return fragment
        }
    }

    /**
     * A null block title gives an empty screen title.
     */
    override fun getScreenTitle(): String = block.title ?: ""

    override fun createPresenter(): FilterSelector = FilterPresenter(this, block)

    override fun showTitle(title: String) {
        setToolbarTitle(title)
    }

    override fun hideEmptyView() {
        emptyView.visibility = View.GONE
    }

    override fun showItems(vodList: List<ObretroVodListItem>) {
        // The cards are appended rather than replaced, so successive pages add up until clearItems
        // empties the adapter.
        vodAdapter.addItems(vodList.map(::VodCardItem))
    }

    override fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    override fun showLoading() {
        loadingView.visibility = View.VISIBLE
    }

    /**
     * Throws when there is no presenter or the presenter knows no filter with this id, so callers
     * always get a non-null Filter.
     */
    override fun findFilter(filterId: String): Filter {
        return presenter?.findFilter(filterId)
            ?: throw IllegalStateException("cant find filter with id = $filterId")
    }

    override fun showError() {
        errorView.visibility = View.VISIBLE
    }

    override fun showEmptyView() {
        emptyView.visibility = View.VISIBLE
    }

    override fun clearItems() {
        // Only the cards are cleared; the filter row keeps its items.
        vodAdapter.clearItems()
    }

    override fun showFilters(filters: List<Filter>) {
        // The whole filter row is replaced by a mutable copy of the list.
        filterAdapter.setItems(filters.toMutableList())
    }

    /**
     * A null filter only redraws the row at position with a Unit payload, while a non-null one
     * replaces the row's filter.
     */
    override fun updateFilter(position: Int, filter: Filter?) {
        when(filter) {
            null -> filterAdapter.notifyItemChanged(position, Unit)
            else -> filterAdapter.replaceItemAt(position, filter)
        }
    }

    private fun onVodItemSelected(item: ObretroVodListItem) {
        openVodCard(item)
    }

    // Notifies the presenter once the last list item has been scrolled into view.
    private fun checkLastItemVisible() {
        // With 20 cards loaded, last must be 19 before the next page is asked for, and a partly
        // visible last card counts.
        val last = layoutManager.findLastVisibleItemPosition()
        // With an empty adapter, itemCount - 1 is -1, which findLastVisibleItemPosition also
        // returns when nothing is shown, so the check passes then.
        if(last == vodAdapter.itemCount - 1) {
            presenter?.loadNextPage()
        }
    }

    private fun createLayoutManager(context: Context): androidx.recyclerview.widget.RecyclerView.LayoutManager {
        // On tablets the filter row scrolls horizontally, and on phones the filters are stacked
        // vertically.
        return when(isTablet()) {
            true -> LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            false -> LinearLayoutManager(context)
        }
    }

    private fun readBlockArgument() {
        // With null arguments the ?. chain also gives null, so that case throws too.
        val blockData = arguments?.getParcelable<Block>("block")
            ?: throw IllegalArgumentException("Block can not be null")
        block = blockData
    }

    private fun setupViews(view: View) {
        setupBackToolbar()
        rootView = view
        filterView = view.findViewById(R.id.catalog_filter_view)
        filterView.layoutManager = createLayoutManager(view.context)
        filterView.adapter = filterAdapter

        recyclerView = view.findViewById(R.id.content_list)
        // The same column count drives the grid and the spacing decoration, so gaps line up with
        // columns.
        val vodColumnCount = view.context.resources.getInteger(R.integer.vod_column_count)
        val padding = view.context.resources.getDimensionPixelSize(R.dimen.padding_common_small)
        // layoutManager is kept in a field because checkLastItemVisible reads the last visible
        // position from it.
        layoutManager = GridLayoutManager(view.context, vodColumnCount)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(SpacingItemDecoration(vodColumnCount , padding))
        recyclerView.adapter = vodAdapter
        // Each onViewCreated gets a new RecyclerView, so this listener and the decoration are
        // attached once per view.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
                // Checked only when scrolling comes to rest, not on every scroll step.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkLastItemVisible()
                }
            }
        })
        // These three views change only through the FilterView calls; their starting visibility
        // comes from the layout.
        errorView = view.findViewById(R.id.view_base_error_root)
        loadingView = view.findViewById(R.id.pb_loading_indicator)
        emptyView = view.findViewById(R.id.empty_view)
    }

    private fun showFilterDialog(filter: Filter) {
        // Only filter.id is handed to the dialog, not the Filter object.
        val dialog = FilterDialog.newInstance(filter.id)
        // The dialog is shown through childFragmentManager, so its parentFragment is this
        // fragment, which FilterDialog casts to its Listener to call findFilter and
        // selectFilterItem.
        dialog.show(childFragmentManager, "FRAGMENT_DIALOG_TAG_FILTER")
    }

    private fun openVodCard(vodItem: ObretroVodListItem) {
        // A local copy lets the smart cast hold after the is-check, and outside MainActivity the
        // click does nothing.
        val activity = activity
        if(activity is MainActivity) {
            // The card gets only the item's id, wrapped in ObretroVodItemInfo.
            activity.showFragment(VodCardFragment.newInstance(ObretroVodItemInfo(vodItem.id)), "FRAGMENT_TAG_OBRETRO_VOD_CARD")
        }
    }}
