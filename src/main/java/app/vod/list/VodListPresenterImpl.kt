/*
 * Loads a block's video-on-demand list page by page into a VodListView. PageBuffer holds the
 * paging position and finished state. loadNextPage fetches its current page from the repository
 * and hands the result to the view. onResume reloads from scratch only when the buffer is empty,
 * so returning to the screen keeps the pages already loaded.
 */
package app.vod.list

import app.base.DefaultCommandPresenter
import app.core.PageBuffer
import app.core.getVodRepository
import app.rx.LambdaSingleObserver
import app.vod.model.VodItem
import io.reactivex.Single

class VodListPresenterImpl(
	private val view: VodListView,
	private val block: com.galbero.natbase.data.entity.Block,
) : DefaultCommandPresenter(), VodListPresenter {

	private val repository = getVodRepository()
	private val pager = PageBuffer(20)

	private val isFinished: Boolean
		get() = pager.isFinished()

	private val hasItems: Boolean
		get() = pager.size() > 0

	private fun showTitle() {
		view.showTitle(block.title)
	}

	private fun resetAndReload() {
		// Clearing first makes current() start over, and clearing the view keeps old cards from
		// mixing with the reloaded ones.
		pager.clear()
		view.clearItems()

		view.showLoading()
		view.hideEmptyView()

		loadNextPage()
	}

	override fun loadNextPage() {
		if (isFinished) {
			return
		}

		// current() is read when the chain is subscribed, not when it is built.
		val observable = Single.just(pager)
			.map { it.current() }
			.flatMap { pageInfo ->
				repository.getVodPage(pageInfo.limit, pageInfo.page)
			}

		subscribeSingle(
			observable,
			LambdaSingleObserver<List<VodItem>>(
				{ items ->
					pager.add(items)

					view.hideLoading()

					// An empty response is shown as an empty list only while the buffer holds at
					// most one entry. Later empty pages go to showItems instead.
					if (items.isEmpty() && pager.size() <= 1) {
						view.showEmptyView()
					} else {
						view.showItems(pager.size(), items, pager.isFinished())
					}
				},
				{ error ->
					view.hideLoading()
					view.showErrorView()
				},
			)
		)
	}

	override fun onResume() {
		super.onResume()

		showTitle()

		if (!hasItems) {
			resetAndReload()
		}
	}
}
