/*
 * Shows paged News rows under sticky day headers and can add one extra last row that renders
 * newsSourceLabel as HTML. getItemCount, getItemViewType and getItem all treat the last position
 * as that label row only while showLinkItem is on and the label is not blank. There getItem
 * returns null and view type 1 selects LinkViewHolder. Set newsSourceLabel before turning
 * showLinkItem on, because only the showLinkItem setter tells the list that the label row was
 * inserted or removed.
 */
package app.epg.ui

import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.galbero.natbase.data.entity.News
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import ru.nat.penza11.R
import stickyheader.StickyHeaderProvider

class PagedNewsAdapter(
    val callback: (news: News) -> Unit,
    private val linkCallback: (link: String) -> Unit
) : PagedListAdapter<News, RecyclerView.ViewHolder>(diffCallback), StickyHeaderProvider<RecyclerView.ViewHolder> {

    // When shown, an extra last item displays the news source label
    var showLinkItem: Boolean = false
        set(value) {
            val oldValue = shouldShowLinkItem
            field = value
            // The field is already updated, so itemCount reflects the new state. Example with 10
            // news: showing inserts at itemCount - 1 = 10, and hiding removes at the new itemCount
            // = 10. Without a label there is no row, so nothing is announced.
            if (oldValue != shouldShowLinkItem) {
                if (shouldShowLinkItem)
                    notifyItemInserted(itemCount - 1)
                else
                    notifyItemRemoved(itemCount)
            }
        }

    /**
     * The label row exists only when both the flag is set and the label has text.
     */
    private val shouldShowLinkItem get() = showLinkItem && !newsSourceLabel.isNullOrBlank()
    /**
     * Scratch calendar shared by getHeaderId() and bindDate(); each call overwrites its time before reading
     * it.
     */
    private val calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault())
    private val dateFormat = SimpleDateFormat("dd MMMM")
    var newsSourceLabel: String? = null

    // Sticky date header binding
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?, position: Int) =
        bindDateHeader(holder as DateHeaderViewHolder?, position)

    // Sticky header id: the day of month of the item
    override fun getHeaderId(position: Int): Long = getItem(position)?.let {
        // The header id is the day of month alone, so news from 5 March and from 5 April both get
        // id 5. The label row has no News and gets -1.
        calendar.timeInMillis = it.date.time
        calendar.get(Calendar.DAY_OF_MONTH).toLong()
    } ?: -1L

    /**
     * Example: 10 loaded news with a visible label give 11.
     */
    override fun getItemCount(): Int = super.getItemCount() + if (shouldShowLinkItem) 1 else 0
    /**
     * With 11 rows, position 10 is the label row and gets type 1.
     */
    override fun getItemViewType(position: Int): Int = if (shouldShowLinkItem && position == itemCount - 1) 1 else 0

    /**
     * The label position is answered with null without asking the PagedList, which has no entry
     * there. Other positions go through PagedListAdapter.getItem, which can also start loading
     * around that position.
     */
    override fun getItem(position: Int): News? = if (shouldShowLinkItem && position == itemCount - 1) null else super.getItem(position)

    fun bindDateHeader(holder: DateHeaderViewHolder?, position: Int) {
        // For the label row getItem is null, and bindDate returns without changing the header.
        holder?.bindDate(getItem(position))
    }

    fun bindItem(holder: BaseNewsHolder, position: Int) {
        holder.bindItem(getItem(position))
    }

    // Sticky date header creation
    override fun onCreateHeaderViewHolder(group: ViewGroup?): DateHeaderViewHolder =
        DateHeaderViewHolder(inflate(group!!, R.layout.adapter_news_date))

    /**
     * The view type numbers here must match the ones getItemViewType returns.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseNewsHolder = when (viewType) {
        0 -> PagedNewsViewHolder(
            inflate(
                parent,
                R.layout.adapter_news
            )
        )
        1 -> LinkViewHolder(
            inflate(
                parent,
                R.layout.adapter_news_link
            )
        )
        else -> throw IllegalArgumentException("Incorrenct viewType = $viewType")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        bindItem(holder as BaseNewsHolder, position)

    /**
     * Shows "today" when the item falls on the current day of the year, and otherwise the date as
     * dd MMMM.
     */
    inner class DateHeaderViewHolder(rootView: View) : ItemHolder(rootView) {
        private val dateText: TextView = rootView.findViewById(R.id.epg_header_title)

        override fun bindItem(item: Any?) {
            bindDate(item as News?)
        }

        fun bindDate(news: News?) {
            val date = news?.date ?: return
            calendar.timeInMillis = date.time
            val todayDay = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault()).get(Calendar.DAY_OF_YEAR)
            val dayText = if (todayDay == calendar.get(Calendar.DAY_OF_YEAR)) dateText.context.getString(R.string.today) else dateFormat.format(date)
            dateText.text = dayText
        }
    }

    inner class LinkViewHolder(view: View) : BaseNewsHolder(view) {
        private val linkText: TextView = view.findViewById<TextView>(R.id.text).also {
            it.movementMethod = LinkMovementMethod.getInstance()
        }

        override fun bindItem(item: Any?) {
            bindLink(item as News?)
        }

        fun bindLink(news: News?) {
            // A null or blank label leaves the text as it was last set.
            newsSourceLabel?.takeUnless { it.isBlank() }?.let {
                linkText.text = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
            }
        }
    }

    inner class PagedNewsViewHolder(view: View) : BaseNewsHolder(view) {
        private val timeView: TextView = view.findViewById(R.id.news_time)
        private val textView: TextView = view.findViewById(R.id.news_text)

        override fun bindItem(item: Any?) {
            bindNews(item as News?)
        }

        fun bindNews(news: News?) {
            // A null item, such as a page that is not loaded yet, leaves the recycled views
            // unchanged.
            val news1 = news ?: return
            timeView.text = format.format(news1.date)
            textView.text = news1.name
            itemView.setOnClickListener { callback(news1) }
        }
    }

    abstract inner class BaseNewsHolder(view: View) : ItemHolder(view)
    companion object {
        /**
         * This HH:mm formatter is shared by all PagedNewsAdapter instances.
         */
        val format = SimpleDateFormat("HH:mm")
        private val diffCallback = object : DiffUtil.ItemCallback<News>() {
            // Two items are the same row when their ids match, and equals() decides whether that
            // row must be rebound.
            override fun areItemsTheSame(old: News, new: News): Boolean =
                old.id == new.id

            override fun areContentsTheSame(old: News, new: News): Boolean =
                old == new
        }
    }
}
