/*
 * Lists ObretroEpisode items; each row is a SerialEpisodeHolder built from the episode layout,
 * which reports the tapped episode to the listener passed in.
 */
package app.ui.catalog

import android.view.ViewGroup
import com.galbero.nat.obretro.data.entity.ObretroEpisode
import ru.nat.penza11.R
import app.epg.ui.BaseListAdapter
import app.epg.ui.ItemHolder
import app.epg.ui.inflate

class SerialEpisodeAdapter(private val listener: (episode: ObretroEpisode) -> Unit) : BaseListAdapter() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return SerialEpisodeHolder(
            inflate(parent, R.layout.adapter_serial_episode),
            listener,
        )
    }
}
