/*
 * Presenter contract for the programme guide screen, adding selection of an Epg entry.
 */
package app.epg.ui2

import app.base.CommandPresenter
import com.galbero.natbase.data.entity.Epg

interface EpgPresenter : CommandPresenter {
    fun onEpgSelected(epg: Epg)
}
