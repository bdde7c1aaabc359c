/*
 * Binds a fixed list of NewsItem wrappers into rows that show the time as HH:mm and the news name.
 * Tapping a row passes its News to selectedListener.
 */
package app.epg.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galbero.natbase.data.entity.News
import java.text.SimpleDateFormat
import ru.nat.penza11.R

class NewsAdapter(items: List<NewsItem>, val selectedListener: (news: News) -> Unit) : BaseListAdapter(items) {
    private inner class NewsAdapterViewHolder(view: View) : ItemHolder(view) {
        private val timeView: TextView = view.findViewById(R.id.news_time)
        private val textView: TextView = view.findViewById(R.id.news_text)

        override fun bindItem(item: Any?) {
            bindNews(item as NewsItem)
        }

        fun bindNews(newsItem: NewsItem) {
            // A wrapper without news returns early, so a recycled row keeps the text and click
            // listener it was last bound with.
            val news = newsItem.news ?: return
            timeView.text = format.format(news.date)
            textView.text = news.name
            itemView.setOnClickListener { selectedListener(news) }
        }
    }

    companion object {
        /**
         * One formatter is shared by every holder of every NewsAdapter.
         */
        val format = SimpleDateFormat("HH:mm")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        NewsAdapterViewHolder(inflate(parent, R.layout.adapter_news))
}
