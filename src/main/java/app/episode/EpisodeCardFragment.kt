/*
 * Shows one episode card with a poster, publication date and description, plus buttons that step
 * to the previous or next episode. The fragment only binds views and renders them.
 * EpisodeCardPresenter, built from the vod and episode ids in the arguments, loads the list and
 * drives the loading, content and error states through the EpisodeCardView methods. Tapping the
 * poster opens the player for the episode on screen.
 */
package app.episode

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.base.BaseCommandFragment
import com.bumptech.glide.Glide
import app.vod.model.VodEpisode
import java.text.SimpleDateFormat
import ru.nat.penza11.R

class EpisodeCardFragment : BaseCommandFragment<EpisodeCardPresenterContract>(),
                            EpisodeCardView {

    companion object {
        /**
         * Shared by all instances; it formats the publication date as day, full month name and
         * year in the default locale.
         */
        private val dateFormat = SimpleDateFormat("dd MMMM yyyy")
    }

    private lateinit var contentRootView: View
    private lateinit var posterContainer: View
    private lateinit var posterView: ImageView
    private lateinit var dateText: TextView
    private lateinit var descriptionText: TextView
    private lateinit var leftButton: View
    private lateinit var rightButton: View
    private lateinit var loadingView: View
    private lateinit var errorView: View

    override fun getScreenTitle(): String = toolbarTitle ?: ""


    /**
     * Missing ids arrive as null; the presenter then shows the error state instead of loading.
     */
    override fun createPresenter(): EpisodeCardPresenterContract {
        val vodId = arguments?.getString("EXTRA_VOD_ID", null)
        val episodeId = arguments?.getString("EXTRA_EPISODE_ID", null)
        return EpisodeCardPresenter(this, vodId, episodeId)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_episode_card, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    private fun bindViews(view: View) {
        setupBackToolbar()

        contentRootView = view.findViewById(R.id.content_root)
        posterContainer = view.findViewById(R.id.poster_container)
        posterView = view.findViewById(R.id.poster)

        // posterView must be bound before this call, because updatePosterSize changes its layout
        // params.
        updatePosterSize()

        dateText = view.findViewById(R.id.date_text)
        descriptionText = view.findViewById(R.id.description)
        leftButton = view.findViewById(R.id.left_button)
        // Safe calls: clicks do nothing while no presenter exists.
        leftButton.setOnClickListener { presenter?.previousEpisode() }
        rightButton = view.findViewById(R.id.right_button)
        rightButton.setOnClickListener { presenter?.nextEpisode() }
        loadingView = view.findViewById(R.id.pb_loading_indicator)
        errorView = view.findViewById(R.id.view_base_error_root)
    }

    override fun showEpisode(episode: VodEpisode, hasPrevious: Boolean, hasNext: Boolean) {
        // The listener is replaced on every call, so the poster always opens the episode currently
        // shown; a null id yields the key "Episode_".
        posterContainer.setOnClickListener {
            // Skips the launch once the fragment is detached from its activity.
            if (activity != null) {
                val key = "Episode_${episode.id ?: ""}"
                EpisodePlayerLauncher.startActivity(
                        screen = EpisodePlayerLauncher.EpisodeScreen(episode, key),
                        activity = requireActivity(),
                        transitionView = posterView)
            }
        }
        // Runs the updates on the main thread, whichever thread the presenter calls from.
        requireActivity().runOnUiThread {
            Glide.with(posterView)
                    .load(episode.posterUrl)
                    .placeholder(R.drawable.placeholder_nocover)
                    .error(R.drawable.placeholder_nocover)
                    .into(posterView)
            updatePosterSize()
            dateText.text = "${dateFormat.format(episode.publishedAt)} года"
            descriptionText.text = episode.description
            // The buttons are disabled at the ends of the list, which matches the bounds the
            // presenter checks.
            leftButton.isEnabled = hasPrevious
            rightButton.isEnabled = hasNext
        }
    }

    /**
     * Sizes the poster from the screen width. The width is the screen width times
     * live_block_size_coef, and the height is 9/16 of that with the division done first: 1080px ×
     * 0.5 = 540, 540 / 16 = 33, 33 × 9 = 297.
     */
    private fun updatePosterSize() {
        val context = posterView.context
        val dimenValue = TypedValue()
        // resolveRefs is true, so a referenced resource is followed through to its float value.
        context.resources.getValue(R.dimen.live_block_size_coef, dimenValue, true)
        val sizeCoefficient = dimenValue.float

        val width: Int = (context.resources.displayMetrics.widthPixels * sizeCoefficient).toInt()
        val height: Int = (width / 16) * 9

        val layoutParams = posterView.layoutParams
        layoutParams.width = width
        layoutParams.height = height
    }

    /**
     * showContent and showError switch the content against the error view; showLoading and
     * hideLoading switch it against the progress view.
     */
    override fun showContent() {
        contentRootView.visibility = View.VISIBLE
        errorView.visibility = View.GONE
    }

    override fun hideLoading() {
        contentRootView.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
    }

    override fun showLoading() {
        contentRootView.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
    }

    override fun showError() {
        contentRootView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
    }
}
