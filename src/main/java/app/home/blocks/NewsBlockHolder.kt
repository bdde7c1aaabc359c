/*
 * Binds a news block. It sets a title made of the block name and today's date, and fills a
 * vertical list with the block's news or with placeholder rows.
 */
package app.home.blocks

import android.view.View
import android.widget.TextView
import androidx.media.R
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.blocks.BlockFragment
import app.blocks.BlockHolder
import app.epg.ui.NewsAdapter
import app.epg.ui.NewsItem
import com.galbero.natbase.data.entity.NEWS_DATE_FORMAT
import com.galbero.natbase.data.entity.News
import java.util.Calendar

class NewsBlockHolder(fragment: BlockFragment, view: View) : BlockViewHolder(fragment, view) {

	private val titleView: TextView = view.findViewById(R.id.title)
	private val newsList: RecyclerView = view.findViewById(ru.nat.penza11.R.id.list_news)

	init {
		newsList.layoutManager = LinearLayoutManager(newsList.context, RecyclerView.VERTICAL, false)
	}

	override fun bind(item: BlockHolder) {
		super.bind(item)

		// The date comes from the current time on each bind and is formatted with
		// NEWS_DATE_FORMAT.
		val dateString = NEWS_DATE_FORMAT.format(Calendar.getInstance().time)
		titleView.text = "${item.block.title} - $dateString"

		val newsList: List<NewsItem>
		if (item.hasPayload()) {
			// The payload is cast unchecked to a list of News; six empty rows stand in when there
			// is no payload.
			val items = item.payload!! as List<News>
			newsList = items.map(::NewsItem)
		} else {
			newsList = listOf(
					NewsItem(),
					NewsItem(),
					NewsItem(),
					NewsItem(),
					NewsItem(),
					NewsItem()
			)
		}
		// A new adapter is set on every bind, and taps go to fragment.openNewsItem.
		this.newsList.adapter = NewsAdapter(newsList, fragment::openNewsItem)
	}

}
