/*
 * Shows a search box in the options menu and a grid of VOD results, and passes each query change
 * to the presenter. The fragment implements SearchResultsView, whose setItems, addItems,
 * clearAdapter and loading/empty calls fill the adapter or toggle the overlay views. When
 * scrolling stops with the last card on screen, the next page is requested. Picking a card opens a
 * VOD card screen in MainActivity. Views are bound in onViewCreated, so the view-touching
 * callbacks must come after it.
 */
package app.search

import android.os.Bundle
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base.BaseCommandFragment
import app.base.hideKeyboard
import app.ui.catalog.VodAdapter
import app.ui.catalog.VodCardItem
import app.ui.decoration.GridSpacingItemDecoration
import app.vod.VodCardFragment

import com.galbero.nat.obretro.data.entity.ObretroVodItemInfo
import com.galbero.nat.obretro.data.entity.ObretroVodListItem
import com.galbero.natbase.ui.activity.main.MainActivity

import ru.nat.penza11.R

class SearchFragment : BaseCommandFragment<SearchContract>(), SearchResultsView {

    companion object {
        fun newInstance() = SearchFragment()
    }

    private lateinit var recycler: RecyclerView
    private lateinit var loadingView: View
    private lateinit var emptyView: View
    private lateinit var layoutManager: GridLayoutManager
    /**
     * Emptied by clearViewCache, which onDestroyView also calls.
     */
    val itemCache = mutableMapOf<Any?, Any>()

    /**
     * Created once per fragment, so it outlives each view; onDestroyView detaches it from the
     * list.
     */
    private val adapter = VodAdapter(selectedListener = ::onVodItemSelected)

    // region LifeCycles
    override fun onCreate(savedInstanceState: Bundle?) {
        // Without this, onCreateOptionsMenu is never called and the search box never appears.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_obretro_search, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_search, menu)

        val mSearchView = menu.findItem(R.id.action_search_input).actionView as SearchView
        // An unbounded max width lets the search field stretch across the whole toolbar, and
        // clearing isIconified shows it expanded instead of as an icon.
        mSearchView.maxWidth = Int.MAX_VALUE
        mSearchView.isIconified = false
        mSearchView.queryHint = getString(R.string.search_title)

        // search_src_text is the SearchView's inner text field, so font and size are set on it
        // directly.
        val mSearchSrcTextView = mSearchView.findViewById<TextView>(R.id.search_src_text)
        mSearchSrcTextView.typeface = ResourcesCompat.getFont(mSearchSrcTextView.context, R.font.title_common)
        // The size is already in pixels, so it is applied with COMPLEX_UNIT_PX to avoid scaling it
        // twice.
        val textSize = mSearchSrcTextView.resources.getDimensionPixelSize(R.dimen.def_navigation_font_size).toFloat()
        mSearchSrcTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        mSearchSrcTextView.setOnEditorActionListener { _, id, event ->
            onEditorSearchAction(mSearchSrcTextView, id, event)
        }

        mSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to the default handling; the keyboard's search key is
            // handled by the editor action listener above.
            override fun onQueryTextSubmit(query: String?): Boolean = false

            override fun onQueryTextChange(query: String?): Boolean {
                // Every keystroke sends the current text, which may be null, with the same false
                // flag as the search-key path.
                presenter?.onQueryChanged(query, false)
                return true
            }
        })
        mSearchView.onActionViewExpanded()
        // Posted so the query is set after the expand above; setQuery also fires
        // onQueryTextChange, so a restored query reaches the presenter again.
        mSearchView.post { restoreSearchQuery(mSearchView) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    override fun onPause() {
        hideKeyboard()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
        // The old list lets go of the adapter, which would otherwise keep the destroyed view.
        recycler.adapter = null
    }
    // endregion LifeCycles

    override fun createPresenter(): SearchContract = SearchPresenter(this)

    override fun getScreenTitle() = ""

    override fun addItems(items: List<ObretroVodListItem>) {
        adapter.addItems(items.map { VodCardItem(it) }.toMutableList())
    }

    override fun setItems(items: List<ObretroVodListItem>) {
        adapter.setItems(items.map { VodCardItem(it) }.toMutableList())
    }

    override fun clearViewCache() = itemCache.clear()

    override fun clearAdapter() = adapter.clearItems()

    override fun showLoading() {
        loadingView.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    override fun showEmptyView() {
        emptyView.visibility = View.VISIBLE
    }

    private fun loadMoreIfAtEnd() {
        // load next page when the last item is visible
        val lastItemPosition = layoutManager.findLastVisibleItemPosition()
        // With 20 items, position 19 equals itemCount - 1 and a page is loaded. With an empty
        // adapter both sides are -1, so a page is requested too.
        if (lastItemPosition == adapter.itemCount - 1) presenter?.loadNextPage()
    }

    private fun initViews(view: View) {
        setupBackToolbar(R.drawable.ico_back)

        // init recyclerView
        recycler = view.findViewById(R.id.recycler)
        val columnCount = view.context.resources.getInteger(R.integer.vod_column_count)
        val itemSpacing = view.context.resources.getDimensionPixelSize(R.dimen.padding_common_small)
        layoutManager = GridLayoutManager(view.context, columnCount)
        recycler.layoutManager = layoutManager
        recycler.addItemDecoration(GridSpacingItemDecoration(columnCount, itemSpacing))
        recycler.adapter = adapter
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Checked only once scrolling settles, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) loadMoreIfAtEnd()
            }
        })

        loadingView = view.findViewById(R.id.loading_view)
        emptyView = view.findViewById(R.id.empty_view)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onEditorSearchAction(searchView: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only the search action sends a query, but true is returned for every action, so none
        // reaches the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) presenter?.onQueryChanged(searchView.text.toString(), false)
        return true
    }

    private fun restoreSearchQuery(searchView: SearchView) {
        val query = presenter?.query
        // A null or blank query leaves the field as it is.
        if (!query.isNullOrBlank()) searchView.setQuery(query, false)
    }

    private fun onVodItemSelected(item: ObretroVodListItem) {
        val activity = activity
        // When the fragment is hosted by any other activity, the selection does nothing.
        if (activity is MainActivity) {
            val fragment = VodCardFragment.newInstance(ObretroVodItemInfo(item.id))
            activity.showFragment(fragment, "FRAGMENT_TAG_OBRETRO_VOD_CARD")
        }
    }
}
