/*
 * Loads the programme list and the channel for one liveId in a single request pair. It shows the
 * list in the view and keeps the channel so that selecting any entry plays it.
 */
package app.epg.ui2

import app.base.DefaultCommandPresenter
import app.rx.LambdaSingleObserver
import com.galbero.natbase.data.ContentApi
import com.galbero.natbase.data.entity.Channel
import com.galbero.natbase.data.entity.Epg
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class EpgListPresenter(private val view: EpgView, private val mediaRepository: ContentApi, private val liveId: String?) : DefaultCommandPresenter(),
    EpgPresenter {

    private var channel: Channel? = null
    private val epgList: MutableList<Epg> = mutableListOf()

    private fun combine(epgList: List<Epg>, channel: Channel): Pair<List<Epg>, Channel> {
        return Pair(epgList, channel)
    }

    private fun loadEpgs(){
        view.hideError()
        view.showLoading()
        // zip emits only after both requests succeed. If either one fails, control goes to
        // showLoadError, and no partial result reaches the view.
        subscribeSingle(
            Single.zip(
                mediaRepository.getEpgPrograms(liveId),
                mediaRepository.getChannel(liveId),
                BiFunction(this::combine)
            ),
            LambdaSingleObserver(
                this::onLoaded,
                { showLoadError() })
        )
    }


    private fun showLoadError() {
        view.hideLoading()
        view.showError()
    }

    private fun onLoaded(result: Pair<List<Epg>, Channel>) {
        val (epgs, chan) = result
        this.channel = chan
        this.epgList.clear()
        this.epgList.addAll(epgs)

        view.hideLoading()
        view.showEpgs(epgList)
    }

    override fun onResume() {
        super.onResume()
        // Loads only while the stored list is empty. Resuming after a non-empty load shows no new
        // request, but after an error or an empty result every resume tries again.
        if (epgList.isEmpty())
            loadEpgs()
    }

    override fun onEpgSelected(epg: Epg) {
        // Until a load has succeeded, channel is null and taps do nothing. The chosen epg does not
        // pick the channel.
        channel?.let { view.playChannel(it) }
    }
}
