/*
 * Shows a block's video-on-demand items as a grid of cards, acting as the view that
 * VodListPresenterImpl drives. createPresenter reads the block from the fragment arguments, so the
 * fragment must be built with newInstance. The presenter pushes loading, empty and error states
 * and appends pages of items. The fragment asks for the next page whenever the last card is
 * visible, either when scrolling stops or shortly after a page arrives. Tapping a card opens its
 * episode list through MainActivity.
 */
package app.vod.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseCommandFragment
import app.episodes.EpisodeListFragment
import app.ui.decoration.SpacingItemDecoration
import app.vod.model.VodItem
import com.galbero.natbase.ui.activity.main.MainActivity
import ru.nat.penza11.R
import ui.adapter.VodBigCardAdapter

class VodListFragment : BaseCommandFragment<VodListPresenter>(), VodListView {

	private lateinit var rootView: View
	private lateinit var recyclerView: RecyclerView
	private lateinit var errorView: View
	private lateinit var loadingView: View
	private lateinit var emptyView: View

	private lateinit var layoutManager: GridLayoutManager

	/**
	 * Set only by readBlockArgument, so reading it before createPresenter has run throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var block: com.galbero.natbase.data.entity.Block

	@JvmField
	var cache = mutableMapOf<Any, Any>()

	override fun clearViewCache() {
		this.cache.clear()
	}

	/**
	 * Created once per fragment instance rather than per view, so loaded items survive when the
	 * view is destroyed and rebuilt.
	 */
	private val adapter = VodBigCardAdapter(::onVodItemSelected)

	companion object {
		fun newInstance(block: com.galbero.natbase.data.entity.Block): VodListFragment {
			val fragment = VodListFragment()
			val args = Bundle()
			// The key must match the one read in readBlockArgument.
			args.putParcelable("block", block)
			fragment.arguments = args

			return fragment
		}
	}

	override fun getScreenTitle(): String {
		return block.title ?: ""
	}

	override fun createPresenter(): VodListPresenter {
		readBlockArgument()
		return VodListPresenterImpl(this, block)
	}

	override fun showItems(size: Int, items: List<VodItem>, isFinished: Boolean) {
		adapter.addItems(items)
		// The short delay lets the grid lay out the new cards before checking. If a page does not
		// fill the screen, the last card is already visible and another page is requested,
		// repeating until the screen is filled or the presenter stops loading.
		recyclerView.postDelayed({ loadMoreIfAtEnd() }, 100L)
	}

	override fun showTitle(title: String?) {
		setToolbarTitle(title)
	}

	override fun hideEmptyView() {
		emptyView.visibility = View.GONE
	}

	override fun hideLoading() {
		loadingView.visibility = View.GONE
	}

	override fun showLoading() {
		loadingView.visibility = View.VISIBLE
	}

	override fun showErrorView() {
		errorView.visibility = View.VISIBLE
	}

	override fun showEmptyView() {
		emptyView.visibility = View.VISIBLE
	}

	override fun clearItems() {
		adapter.clearItems()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_vod_list, container, false)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		clearViewCache()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		bindViews(view)
	}

	// Requests the next page once the last item is visible
	private fun loadMoreIfAtEnd() {
		// For example, with 20 items this passes once position 19 is visible. With an empty
		// adapter both sides are -1, because no visible item gives NO_POSITION, so an empty list
		// also asks for a page.
		if (layoutManager.findLastVisibleItemPosition() == adapter.itemCount - 1) {
			presenter?.loadNextPage()
		}
	}

	private fun readBlockArgument() {
		// A missing argument fails fast, since the presenter cannot be built without a block.
		block = arguments?.getParcelable<com.galbero.natbase.data.entity.Block>("block")
			?: throw IllegalArgumentException("Block can not be null")
	}

	private fun bindViews(view: View) {
		setupBackToolbar()
		rootView = view

		recyclerView = view.findViewById(R.id.content_list)

		// The same column count feeds both the grid and the spacing decoration, so their layouts
		// agree.
		val columnCount = view.context.resources.getInteger(R.integer.vod_catalog_column_count)
		val itemSpace = view.context.resources.getDimensionPixelSize(R.dimen.padding_common_small)

		layoutManager = GridLayoutManager(view.context, columnCount)
		recyclerView.layoutManager = layoutManager
		recyclerView.addItemDecoration(SpacingItemDecoration(columnCount, itemSpace))
		recyclerView.adapter = adapter
		// Checking only on idle avoids a load request on every scroll step.
		recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					this@VodListFragment.loadMoreIfAtEnd()
				}
			}
		})

		errorView = view.findViewById(R.id.view_base_error_root)
		loadingView = view.findViewById(R.id.pb_loading_indicator)
		emptyView = view.findViewById(R.id.empty_view)
	}

	private fun onVodItemSelected(item: VodItem) {
		val activity = this.activity
		// Under any other host activity the tap is ignored.
		if (activity is MainActivity) {
			activity.showFragment(EpisodeListFragment.newInstance(item.getEpisodeSource()), "FRAGMENT_TAG_EPISODE_LIST")
		}
	}
}
