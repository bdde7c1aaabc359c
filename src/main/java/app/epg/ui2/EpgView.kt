/*
 * What the programme guide screen shows: entries, loading and error states, and channel playback.
 */
package app.epg.ui2

import com.galbero.natbase.data.entity.Channel
import com.galbero.natbase.data.entity.Epg

interface EpgView {
    fun showEpgs(epgs: List<Epg>)

    fun showLoading()

    fun hideLoading()

    fun showError()

    fun hideError()

    fun playChannel(channel: Channel)
}
