package app.home.blocks

import app.vod.model.VodItem

class PagedItemList(val pageSize: Int) {

	var pageCount = 0
		private set

	// set once a page shorter than the page size arrives; later pages are ignored
	private var finished = false
	val items = mutableListOf<ItemWrapper>()

	fun addPage(newItems: List<VodItem>) {
		if (finished) {
			return
		}
		// The short final page is counted too, e.g. page size 20 and pages of 20 and 5 give
		// pageCount 2.
		pageCount++
		finished = newItems.size < pageSize
		if (newItems.isNotEmpty()) {
			items.addAll(newItems.map { ItemWrapper(it) })
		}
	}
}
