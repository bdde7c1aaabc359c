/*
 * Binds a home-screen block of live channels: a ViewPager2 of channel pages with matching tabs,
 * and a vertical programme list for the selected channel. When the block's payload is an
 * ItemCursor, it supplies the channels and keeps the selected page; without one, the pager and the
 * list show placeholders. Page changes go through PageChangeListener. It writes the new position
 * back into the cursor and rebuilds the programme list, so a rebound block opens on the same
 * channel.
 */
package app.home.blocks

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.blocks.BlockFragment
import app.blocks.BlockHolder
import app.core.Analytics
import app.epg.ui.BlockMultichannelAdapter
import app.epg.ui.EpgAdapter
import app.epg.ui.EpgListItem
import app.epg.ui.PagerItem
import com.galbero.natbase.data.entity.Epg
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import ru.nat.penza11.R

class ChannelBlockHolder(fragment: BlockFragment, view: View) : BlockViewHolder(fragment, view) {

	private val pager: ViewPager2 = view.findViewById(R.id.pager)
	private val tabLayout: TabLayout = view.findViewById(R.id.tab_layout)
	private val epgList: RecyclerView = view.findViewById(R.id.list_epg)
	private val epgAdapter: EpgAdapter = EpgAdapter(ArrayList(), ::onEpgSelected)
	private val pageListener = PageChangeListener()
	/**
	 * Block from the latest bind; onEpgSelected reads its payload when a programme is tapped.
	 */
	private var currentItem: BlockHolder? = null

	init {
		// Keeps two pages on each side built, so neighbouring pages exist for the page transformer
		// to shift.
		pager.offscreenPageLimit = 2
		pager.setPageTransformer { page, position ->
			applyPageTransform(page, position)
		}
		pager.registerOnPageChangeCallback(pageListener)

		tabLayout.tabRippleColor = null

		epgList.layoutManager = LinearLayoutManager(epgList.context, RecyclerView.VERTICAL, false)
		epgList.adapter = epgAdapter
	}

	override fun bind(item: BlockHolder) {
		super.bind(item)
		currentItem = item

		var adapter = pager.adapter
		val cursor = item.payload as? ItemCursor
		// With no cursor, placeholder pages fill the pager and the tab strip keeps whatever
		// visibility it had.
		val items: List<PagerItem> = if (cursor == null) {
			val placeholderCount = itemView.resources.getInteger(R.integer.live_block_fake_item_count)
			PagerItem.createPlaceholders(placeholderCount)
		} else {
			tabLayout.isVisible = cursor.items.size > 1
			PagerItem.wrapItems(cursor.items)
		}

		// The adapter and the tab mediator are created only on the first bind of this holder;
		// later binds reuse them, so the adapter keeps the block passed to that first bind.
		if (adapter !is BlockMultichannelAdapter) {
			adapter = BlockMultichannelAdapter(item.block) {
				Analytics.reportTapPlayerBackgroundMain()
				fragment.openChannel(it)
			}
			pager.adapter = adapter

			TabLayoutMediator(tabLayout, pager) { tab, position ->
				bindTab(tab, position)
			}.attach()
		}

		// Items reach the adapter only when hasOnlyPlaceholders is true; otherwise it keeps the
		// items it has.
		if (adapter.hasOnlyPlaceholders) {
			adapter.setItems(items)
		}

		// The cursor's saved position picks the start page; with no cursor the pager goes to page
		// 0.
		val pagePosition = cursor?.run {
			val page = position
			position = page
			page
		} ?: 0
		// The listener lets go of an earlier block's cursor first, so this move does not change it.
		pageListener.setCursor(null)
		pager.setCurrentItem(pagePosition, false)
		pageListener.setCursor(cursor)
		bindEpgList(cursor)

		moreButton?.setOnClickListener {
			onChannelsHeaderClick(cursor, it)
		}
	}

	private fun applyPageTransform(page: View, position: Float) {
		val res = page.resources

		val space = res.getDimensionPixelSize(R.dimen.padding_common_small)

		// Integer division drops an odd pixel: with space 9, pageWidth is 8 and a page moves 12
		// pixels per unit of position, left for pages on the right and right for pages on the
		// left, pulling neighbours toward the current page.
		val pageWidth = space / 2 * 2
		page.translationX = position * -(pageWidth + space / 2)
	}

	private fun onChannelsHeaderClick(cursor: ItemCursor?, view: View) {
		// Does nothing when there is no cursor, no selected item or no channel.
		val channel = cursor?.currentItem?.channel ?: return
		Analytics.reportShowcaseProgramTransfer()
		fragment.openEpg(channel.id)
	}

	private fun bindEpgList(cursor: ItemCursor?) {
		val epgList = cursor?.currentItem?.epgList
		if (epgList != null) {
			epgAdapter.setItems(epgList.map(::EpgListItem))
		} else {
			// Five empty rows stand in until the current item has a programme list.
			epgAdapter.setItems(listOf(
					EpgListItem(),
					EpgListItem(),
					EpgListItem(),
					EpgListItem(),
					EpgListItem()
			))
		}
	}

	private fun bindTab(tab: TabLayout.Tab, position: Int) {
		val tabLayout = tab.parent
		// A tab without a parent layout keeps its default view; the first tab gets extra left
		// padding.
		if (tabLayout != null) {
			val context = tabLayout.context
			val customView = createTabView(context, tabLayout)
			if (position == 0) {
				val leftPadding = context.resources.getDimensionPixelSize(R.dimen.padding_common_small)
				customView.setPadding(
						customView.paddingLeft + leftPadding, customView.paddingTop,
						customView.paddingRight, customView.paddingBottom)
			}
			tab.customView = customView
		}
		val adapter = pager.adapter
		if (adapter is BlockMultichannelAdapter) {
			tab.text = adapter.getChannelTitle(position)

			tab.customView?.run {
				val view = findViewById<ImageView>(R.id.image)
				// This return leaves bindTab from inside the inline run, so a tab view without an
				// image shows only its text.
				view ?: return
				val transformation = RequestOptions().transform(CenterCrop())
				Glide.with(view)
						.load(adapter.getChannelImageUrl(position))
						.apply(transformation)
						.dontAnimate()
						.into(view)
			}
		}
	}

	private fun createTabView(context: Context, layout: TabLayout): View {
		// attachToRoot is false; the view joins the layout only once it is assigned as the tab's
		// custom view.
		return LayoutInflater.from(context).inflate(R.layout.view_channel_tab, layout, false)
	}

	private fun onEpgSelected(epg: Epg) {
		val cursor = currentItem?.payload
		if (cursor is ItemCursor) {
			val channel = cursor.currentItem?.channel
			// Only a programme of the channel now shown opens the player; other taps are ignored.
			if (channel != null && channel.id == epg.liveId) {
				Analytics.reportTapNowPlayingMain()
				fragment.openChannel(channel)
			}
		}
	}

	private inner class PageChangeListener(private var cursor: ItemCursor? = null) : ViewPager2.OnPageChangeCallback() {

		fun setCursor(cursor: ItemCursor?) {
			this.cursor = cursor
		}

		/**
		 * Storing the position in the cursor lets the next bind restore this page; the programme
		 * list then follows the new channel.
		 */
		override fun onPageSelected(position: Int) {
			cursor?.position = position
			bindEpgList(cursor)
		}
	}

}
