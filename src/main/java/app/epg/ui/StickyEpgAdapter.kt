/*
 * Shows a schedule of Epg entries under sticky day headers, and every list item must be an Epg.
 * getHeaderId groups rows by the day of month they start on, and HeaderHolder labels each group as
 * today or as a date. Item rows take their selected and enabled states from the current clock, and
 * only the programme playing now forwards clicks to callback. The calendar field is shared by
 * getHeaderId and HeaderHolder.bind.
 */
package app.epg.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galbero.natbase.data.entity.Epg
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import ru.nat.penza11.R
import stickyheader.StickyHeaderProvider

class StickyEpgAdapter(
        val callback: (epg: Epg) -> Unit,
        items: List<Any>)
    : BaseListAdapter(items), StickyHeaderProvider<StickyEpgAdapter.HeaderHolder> {

    /**
     * Reused scratch calendar; each use sets timeInMillis first, so no value carries over between
     * calls.
     */
    private val calendar: Calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault())
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("dd MMMM")

    // Items are grouped under a header per day of month
    override fun getHeaderId(position: Int): Long {
        // A null entry gets header id -1. Programmes starting on the 5th and 6th get ids 5 and 6.
        val item = (getItems()?.get(position) as Epg?) ?: return -1L
        calendar.timeInMillis = item.getStartAt()
        return calendar.get(Calendar.DAY_OF_MONTH).toLong()
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?): HeaderHolder {
        return HeaderHolder(parent!!.inflate2(R.layout.adapter_epg_header))
    }

    override fun onBindHeaderViewHolder(holder: HeaderHolder, position: Int) {
        holder.bind(getItems()!![position] as Epg)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return EpgItemHolder(parent.inflate2(R.layout.adapter_epg))
    }

    fun findCurrentIndex(): Int {
        val currentTime = System.currentTimeMillis()

        // Returns the first entry whose playedAt accepts the current time, or -1 when none does or
        // the list is null.
        getItems()?.forEachIndexed { index, item ->
            if ((item as Epg).playedAt(currentTime)) return index
        }
        return -1
    }

    inner class EpgItemHolder(view: View) : ItemHolder(view) {
        private val titleView: TextView = view.findViewById(R.id.epg_title)
        private val timeView: TextView = view.findViewById(R.id.epg_time)

        override fun bindItem(item: Any?) {
            bind(item as Epg)
        }

        fun bind(item: Epg) {
            titleView.text = item.title

            val time = TimeUnit.SECONDS.toMillis(item.startAtInSeconds)
            timeView.text = format.format(Date(time))

            val currentTime = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault()).timeInMillis
            val isCurrentProgram = item.playedAt(currentTime)
            // Programmes that have ended are disabled; current and future ones stay enabled.
            val isEnabled = currentTime < item.getEndAt()

            titleView.isSelected = isCurrentProgram
            timeView.isSelected = isCurrentProgram

            titleView.isEnabled = isEnabled
            timeView.isEnabled = isEnabled

            // Only the programme on air right now is clickable
            if (isCurrentProgram) {
                itemView.setOnClickListener { view ->
                    onItemClicked(item, view)
                }
            } else {
                // Cleared explicitly because recycled holders could keep a listener from a row
                // that was current.
                itemView.setOnClickListener(null)
            }
        }

        private fun onItemClicked(item: Epg, view: View) {
            callback.invoke(item)
        }
    }

    inner class HeaderHolder(rootView: View) : ItemHolder(rootView) {
        private val titleView: TextView = rootView.findViewById(R.id.epg_header_title)

        override fun bindItem(item: Any?) {
            bind(item as Epg)
        }

        fun bind(item: Epg) {
            calendar.timeInMillis = item.getStartAt()

            val now = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault())
            // Today is decided by day of year in the default time zone; any other day reads like
            // "05 March" in the default locale.
            val isToday = now.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)
            titleView.text = if (isToday) titleView.context.getString(R.string.today) else {
                dateFormat.format(Date(item.getStartAt()))
            }
        }
    }

    companion object {
        val format: SimpleDateFormat = SimpleDateFormat("HH:mm")
    }
}
