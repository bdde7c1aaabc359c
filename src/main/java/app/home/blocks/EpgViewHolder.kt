/*
 * Lists a channel's programme entries in a vertical RecyclerView inside a home block and opens the
 * channel when an entry is tapped. A new EpgAdapter is built on every bind. Until the payload
 * arrives, it shows five empty EpgListItem rows with a listener that does nothing.
 */
package app.home.blocks

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.blocks.BlockFragment
import app.blocks.BlockHolder
import app.core.Analytics
import app.epg.ui.EpgAdapter
import app.epg.ui.EpgListItem

import com.galbero.natbase.data.entity.Channel
import com.galbero.natbase.data.entity.Epg

import ru.nat.penza11.R

class EpgViewHolder(fragment: BlockFragment, view: View) : BlockViewHolder(fragment, view) {

    private val epgList = view.findViewById<RecyclerView>(R.id.list_epg)
    private val buttonContainer = view.findViewById<View>(R.id.btn_more_container)

    init {
        epgList.layoutManager = LinearLayoutManager(epgList.context, LinearLayoutManager.VERTICAL, false)
    }

    override fun bindItem(item: Any?) {
        bindBlock(item as BlockHolder)
    }

    override fun bindBlock(item: BlockHolder) {
        super.bindBlock(item)

        val loaded = item.hasPayload()

        // The payload pairs the channel with its programme entries
        val list = if (loaded) {
            val payload = item.payload as Pair<Channel, List<Epg>>
            payload.second.map { epg -> EpgListItem(epg) }.toList()
        } else {
            listOf(EpgListItem(), EpgListItem(), EpgListItem(), EpgListItem(), EpgListItem())
        }

        val listener = if (loaded) {
            val payload = item.payload as Pair<Channel, List<Epg>>
            val channel = payload.first
            // The click ignores which entry was tapped: every entry opens the same channel
            // captured from the payload.
            fun (epg: Epg) {
                Analytics.reportTapNowPlayingMain()
                this@EpgViewHolder.fragment.openChannel(channel)
            }
        } else {
            EpgNoOpListener
        }

        epgList.adapter = EpgAdapter(list, listener)
        // hideButton is nullable, so only an explicit true hides the container; null or false
        // shows it.
        buttonContainer.visibility = if (item.block.hideButton == true) View.GONE else View.VISIBLE
    }

    private object EpgNoOpListener : (Epg) -> Unit {
        override fun invoke(p1: Epg) {
        }
    }
}
