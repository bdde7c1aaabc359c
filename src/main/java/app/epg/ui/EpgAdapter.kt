/*
 * Lists programme entries as rows with a title plus either a progress bar or a start time, and
 * every item must be an EpgListItem. Position 0 gets the progress layout and every other position
 * gets the time layout. Both holders extend TitleHolder, which sets the title and sends clicks to
 * selectedListener.
 */
package app.epg.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.galbero.natbase.data.entity.Epg
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import ru.nat.penza11.R

class EpgAdapter(items: List<Any>,
                 val selectedListener: (epg: Epg) -> Unit)
    : BaseListAdapter(items) {

    // The first entry shows a progress bar, the others show the start time
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) POSITION_FIRST_ITEM else POSITION_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return when (viewType) {
            POSITION_FIRST_ITEM -> ProgressHolder(parent.inflate2(R.layout.adapter_block_epg_item_first))
            POSITION_ITEM -> TimeHolder(parent.inflate2(R.layout.adapter_block_epg_item))
            else -> throw IllegalArgumentException("Invalid viewType")
        }
    }

    inner class TimeHolder(view: View) : TitleHolder(view) {
        private val timeView: TextView = view.findViewById(R.id.epg_time)

        override fun bindItem(item: Any?) { bind(item as EpgListItem) }

        override fun bind(item: EpgListItem) {
            super.bind(item)

            val epg = item.epg
            if (epg != null) {
                // startAtInSeconds is converted to the milliseconds Date expects, so 3600 becomes
                // 3600000, then formatted as HH:mm in the default time zone.
                val time = TimeUnit.SECONDS.toMillis(epg.startAtInSeconds)
                timeView.text = format.format(Date(time))
            }
        }
    }

    inner class ProgressHolder(view: View) : TitleHolder(view) {
        private val progressBar: ProgressBar = view.findViewById(R.id.epg_progress)

        override fun bindItem(item: Any?) { bind(item as EpgListItem) }
        
        override fun bind(item: EpgListItem) {
            super.bind(item)

            item.epg?.let { updateProgress(progressBar, it) }
        }

        // Progress is measured in seconds since the programme started
        private fun updateProgress(bar: ProgressBar, epg: Epg) {
            // A programme from 1000 to 4600 seconds viewed at 2800 gives max 3600 and progress
            // 1800, half the bar. Progress is taken from the clock at bind time and only changes
            // when the row is bound again. ProgressBar clamps values that fall outside 0 to max.
            val duration = (epg.endAtInSeconds - epg.startAtInSeconds).toInt()
            val currentTime = System.currentTimeMillis() / 1000
            val progress = (currentTime - epg.startAtInSeconds).toInt()
            bar.max = duration
            bar.progress = progress
        }
    }

    abstract inner class TitleHolder(view: View) : ItemHolder(view) {
        private val titleView: TextView = view.findViewById(R.id.epg_title)

        open fun bind(item: EpgListItem) {
            // An EpgListItem without an Epg binds nothing, not even the title or the click
            // listener.
            val epg = item.epg ?: return

            titleView.text = epg.title

            itemView.setOnClickListener {
                onItemClicked(epg, it)
            }
        }

        private fun onItemClicked(epg: Epg, view: View) {
            selectedListener.invoke(epg)
        }
    }

    companion object {
        private const val POSITION_FIRST_ITEM = 0
        private const val POSITION_ITEM = 1

        val format: SimpleDateFormat = SimpleDateFormat("HH:mm")
    }
}
