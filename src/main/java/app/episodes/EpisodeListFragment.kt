/*
 * Lists the episodes of one "vod" item as the view of an EpisodeListPresenter, which is built from
 * the item id in the arguments. The presenter drives the loading, error, title and episode list
 * through the EpisodeListView calls. A tapped episode opens an EpisodeCardFragment in MainActivity
 * with the same item id and the episode id.
 */
package app.episodes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseCommandFragment
import app.episode.EpisodeCardFragment
import app.vod.model.VodEpisode
import com.galbero.natbase.ui.activity.main.MainActivity
import ru.nat.penza11.R
import ui.adapter.EpisodeAdapter

/**
 * The episodes of one "vod" item; a tap opens the episode card.
 */
class EpisodeListFragment : BaseCommandFragment<EpisodeListPresenter>(), EpisodeListView {

    companion object {
        /**
         * The same key carries the item id to EpisodeCardFragment in openEpisode.
         */
        private const val EXTRA_VOD_ID = "EXTRA_VOD_ID"

        fun newInstance(vodId: String): EpisodeListFragment {
            val fragment = EpisodeListFragment()
            fragment.arguments = Bundle().apply {
                putString(EXTRA_VOD_ID, vodId)
            }
            return fragment
        }
    }

    /**
     * The adapter is built with the fragment, so loaded episodes stay in it when the view is
     * recreated, and each tap calls openEpisode.
     */
    private val adapter = EpisodeAdapter(::openEpisode)
    private lateinit var loadingView: View
    private lateinit var errorView: View

    /**
     * The id is read on every access; newInstance stores it, and a fragment without it throws on
     * the !!.
     */
    private val vodId: String
        get() = requireArguments().getString(EXTRA_VOD_ID)!!

    override fun getScreenTitle(): String = toolbarTitle ?: ""

    override fun createPresenter(): EpisodeListPresenter = EpisodeListPresenter(this, vodId)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_episode_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBackToolbar()
        view.findViewById<RecyclerView>(R.id.content_list).also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }
        loadingView = view.findViewById(R.id.pb_loading_indicator)
        errorView = view.findViewById(R.id.view_base_error_root)
    }

    override fun showLoading() {
        loadingView.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    override fun showError() {
        errorView.visibility = View.VISIBLE
    }

    override fun showTitle(title: String?) {
        setToolbarTitle(title)
    }

    override fun showEpisodes(episodes: List<VodEpisode>) {
        // Replaces the adapter's items with a mutable copy of the sorted episodes.
        adapter.setItems(episodes.toMutableList())
    }

    private fun openEpisode(episode: VodEpisode) {
        val activity = activity
        // Outside MainActivity a tap does nothing.
        if (activity is MainActivity) {
            val fragment = EpisodeCardFragment()
            fragment.arguments = Bundle().apply {
                putString(EXTRA_VOD_ID, vodId)
                putString("EXTRA_EPISODE_ID", episode.id)
            }
            activity.showFragment(fragment, "FRAGMENT_TAG_EPISODE_CARD")
        }
    }
}
