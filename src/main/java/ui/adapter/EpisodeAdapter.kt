/*
 * Shows a list of episodes as rows with a title and a day.month.year date, and reports a tapped
 * episode to the listener given at construction. Each holder fills its row and sets a click that
 * passes that row's episode to the listener.
 */
package ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.epg.ui.BaseItemHolder
import app.epg.ui.BaseListAdapter
import app.epg.ui.inflate
import model.Episode
import java.text.SimpleDateFormat
import ru.nat.penza11.R

class EpisodeAdapter(private val selectedListener: (Episode) -> Unit) : BaseListAdapter() {

    companion object {
        /**
         * One formatter in the companion object serves every instance of this adapter.
         */
        private val dateFormat = SimpleDateFormat("dd.MM.yyyy")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemHolder {
        val view = parent.inflate(R.layout.adapter_episode_item)
        return EpisodeViewHolder(view)
    }

    private inner class EpisodeViewHolder(view: View) : BaseItemHolder(view) {
        private val titleView: TextView = view.findViewById(R.id.episode_title)
        private val dateView: TextView = view.findViewById(R.id.episode_date)

        override fun bindItem(item: Any?) {
            // Casts the untyped item, so anything that is not an Episode throws
            // ClassCastException.
            bind(item as Episode)
        }

        fun bind(item: Episode) {
            titleView.text = item.title
            dateView.text = dateFormat.format(item.date)
            itemView.setOnClickListener { selectedListener(item) }
        }
    }
}
