/*
 * Shows the detail card for one video item: poster, title, year and countries, genres, duration
 * and age limit, ratings, an HTML description, watch and trailer buttons and, for series, a
 * collapsible horizontal episode list per season. The item info travels from newInstance in the
 * arguments bundle to createPresenter. The presenter drives the screen through the VodCardView
 * callbacks, and taps go back to it through seeFilm, seeTrailer and selectEpisode. Views are bound
 * in onViewCreated, so the callbacks that touch them must come after it. The season blocks share
 * the seasonBlocks map, which the collapse buttons use to keep at most one season expanded at a
 * time.
 */
package app.vod

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.collection.SparseArrayCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.galbero.nat.obretro.data.entity.ObretroCategory
import com.galbero.nat.obretro.data.entity.ObretroEpisode
import com.galbero.nat.obretro.data.entity.ObretroGenre
import com.galbero.nat.obretro.data.entity.ObretroVideoCountryFilter
import com.galbero.nat.obretro.data.entity.ObretroVodItem
import com.galbero.nat.obretro.data.entity.ObretroVodItemInfo
import com.galbero.nat.obretro.data.entity.ObretroVodSeason
import com.galbero.natbase.ui.activity.main.MainActivity
import app.base.BaseCommandFragment
import app.core.openVodItem
import app.ui.catalog.SerialEpisodeAdapter
import decoration.SpacingItemDecoration
import extensions.indexOfChildById
import app.command.Command
import ru.nat.penza11.R

class VodCardFragment : BaseCommandFragment<VodCardPresenter>(), VodCardView {

    companion object Factory {
        /**
         * The fragment must be built here, because createPresenter throws when this argument is
         * missing.
         */
        fun newInstance(vodItemInfo: ObretroVodItemInfo): VodCardFragment {
            val fragment = VodCardFragment()
            val args = Bundle()
            args.putParcelable(
                "EXTRA_OBRETRO_VOD_ITEM_INFO",
                vodItemInfo
            )
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Maps each season's order number to its episode RecyclerView. Each list keeps its collapse
     * button as a view tag, so one button can switch the other seasons' arrows. If two seasons
     * share an order, the later put replaces the earlier entry.
     */
    private val seasonBlocks = SparseArrayCompat<RecyclerView>()
    private lateinit var paymentAnimator: ViewAnimator
    private lateinit var clockLoading: View
    private lateinit var errorView: View
    private lateinit var posterView: ImageView
    private lateinit var vodTitleView: TextView
    private lateinit var vodYearView: TextView
    private lateinit var vodGenreView: TextView
    private lateinit var vodDurationView: TextView
    private lateinit var vodRatingView: TextView
    private lateinit var vodDescriptionView: TextView
    private lateinit var seeButton: Button
    private lateinit var seeTrailerButton: Button
    private lateinit var seasonsContainer: LinearLayout

    override fun getScreenTitle(): String {
        return ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lateinit views are assigned only here. Any VodCardView callback that reaches them
        // before this point throws UninitializedPropertyAccessException.
        bindViews(view)
    }

    override fun showLoading() {
        clockLoading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        clockLoading.visibility = View.GONE
    }

    override fun showError() {
        errorView.visibility = View.VISIBLE
    }

    override fun hideError() {
        errorView.visibility = View.GONE
    }

    /**
     * Does nothing when the fragment is detached or its host is not MainActivity, so the command
     * is dropped.
     */
    override fun dispatchNavigationCommand(command: Command) {
        (activity as? MainActivity)?.showBuyDialog(command)
    }

    override fun dispatchAuthorizationCommand(command: Command) {
        (activity as? MainActivity)?.openAuthorization(command)
    }

    override fun showCategoryTitle(video: ObretroVodItem, category: ObretroCategory?) {
        // A null category passes a null title to the toolbar.
        setToolbarTitle(category?.title)
    }

    override fun showYearAndCountries(video: ObretroVodItem, countries: List<ObretroVideoCountryFilter>?) {
        vodYearView.text = formatYearAndCountries(video, countries)
    }

    override fun showGenres(video: ObretroVodItem, genres: List<ObretroGenre>?) {
        // With null genres the text is set to null, which clears the line. An empty list gives an
        // empty string.
        vodGenreView.text = genres?.let { formatGenres(it) }
    }

    override fun showVodItem(vodItem: ObretroVodItem) {
        vodTitleView.text = vodItem.title
        // The description is parsed as HTML in legacy mode, so markup renders as styled text
        // rather than raw tags.
        vodDescriptionView.text = HtmlCompat.fromHtml(vodItem.description, HtmlCompat.FROM_HTML_MODE_LEGACY)
        vodRatingView.text = formatRatings(vodItem)
        vodDurationView.text = formatDurationAndAge(vodItem)
        seeTrailerButton.isVisible = vodItem.hasTrailer
        showYearAndCountries(vodItem)
        showGenres(vodItem)
        Glide.with(posterView)
            .load(vodItem.listPoster)
            .apply(RequestOptions().transform(CenterCrop()))
            .placeholder(R.drawable.centered_time)
            .error(R.drawable.centered_sad_smile)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(posterView)

        // Season blocks are only appended here. The container is emptied once in bindViews and not
        // again on this path.
        if (vodItem.hasSeasons) {
            addSeasons(vodItem)
        }
    }

    override fun createPresenter(): VodCardPresenter {
        // Fails fast with IllegalStateException if the fragment was not created through
        // newInstance.
        val vodItemInfo = arguments?.getParcelable<ObretroVodItemInfo>("EXTRA_OBRETRO_VOD_ITEM_INFO")
            ?: throw IllegalStateException("info can not be null")
        return VodItemPresenter(this, vodItemInfo)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_obretro_vod_card, container, false)
    }

    override fun openVodDetails(vod: ObretroVodItemInfo) {
        activity?.let { openVodItem(it, vod) }
    }

    private fun bindViews(view: View) {
        setupBackToolbar()
        // Fade animations apply whenever showSeeFilmPayment or showWaitingPayment switches the
        // displayed child.
        paymentAnimator = view.findViewById<ViewAnimator>(R.id.btn_payment_detail_card).also {
            it.setInAnimation(it.context, R.anim.fade_in)
            it.setOutAnimation(it.context, R.anim.fade_out)
        }
        clockLoading = view.findViewById(R.id.loading_clock_indicator)
        errorView = view.findViewById(R.id.view_base_error_root)
        posterView = view.findViewById(R.id.vod_item_poster)
        vodTitleView = view.findViewById(R.id.tv_film_title)
        vodYearView = view.findViewById(R.id.tv_film_year_and_country)
        vodGenreView = view.findViewById(R.id.tv_film_genre)
        vodDurationView = view.findViewById(R.id.tv_film_duration)
        vodRatingView = view.findViewById(R.id.tv_film_rating)
        vodDescriptionView = view.findViewById(R.id.tv_description)
        seeButton = view.findViewById<Button>(R.id.btn_see_film).apply {
            setOnClickListener {
                // Taps are ignored right after an accepted one and while the fragment is not resumed.
                if (!isRapidClick() && isResumed) {
                    presenter?.seeFilm()
                }
            }
        }
        seeTrailerButton = view.findViewById<Button>(R.id.btn_see_trailer).apply {
            setOnClickListener {
                // Only the rapid-click guard applies here. Unlike the watch button and episode
                // taps, it does not check isResumed.
                if (!isRapidClick()) {
                    presenter?.seeTrailer()
                }
            }
        }

        // Clearing the container first lets addSeasonBlock treat a childCount of 0 as "first
        // season", which starts expanded.
        seasonsContainer = view.findViewById<LinearLayout>(R.id.seasons_container).apply { removeAllViews() }
    }

    private fun addSeasons(video: ObretroVodItem) {
        // Seasons for which isEmpty() is true get no block. The others are added in list order.
        video.seasons?.filterNot { it.isEmpty() }?.forEach { season ->
            addSeasonBlock(season)
        }
    }

    private fun addSeasonBlock(season: ObretroVodSeason) {
        val context = seasonsContainer.context
        // attachToRoot is false so the layout params come from the container, and the block is
        // added explicitly at the end of addSeasonBlock.
        val view = LayoutInflater.from(context).inflate(R.layout.view_detail_serial_season_block, seasonsContainer, false)
        val seasonsView = view.findViewById<RecyclerView>(R.id.serials_season).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(
                    SpacingItemDecoration(
                            resources.getDimensionPixelSize(R.dimen.padding_common_small),
                            true
                    )
            )
        }
        // The lambda captures this block's season, so each episode tap reports the season and the
        // episode together.
        seasonsView.adapter = SerialEpisodeAdapter { episode ->
            notifyEpisodeSelected(season, episode)
        }.apply {
            // Requires a non-null episode list, because the !! throws NullPointerException on
            // null. The list is copied into a mutable list for the adapter.
            val episodes = season.episodes!!
            setItems(episodes.toMutableList())
        }
        val collapseButton = view.findViewById<ImageView>(R.id.collapse_button).apply {
            tag = season.order
            setOnClickListener {
                // Expand this season and collapse all others, or collapse it if already expanded
                if (seasonBlocks[season.order]?.isVisible != true) {
                    val n = seasonBlocks.size()
                    for (i in 0 until n) {
                        val key = seasonBlocks.keyAt(i)
                        val seasonBlock = seasonBlocks.valueAt(i)
                        // This cast relies on the tag set below, before the block is registered in
                        // seasonBlocks.
                        val toggleIcon = seasonBlock.getTag(R.id.toggle_season_icon_key) as ImageView
                        if (key == season.order) {
                            seasonBlock.isVisible = true
                            toggleIcon.setImageResource(R.drawable.ic_arrow_up)
                        } else {
                            seasonBlock.isVisible = false
                            toggleIcon.setImageResource(R.drawable.ic_arrow_down)
                        }
                    }
                } else {
                    // Collapsing touches only this season, so all lists can end up hidden.
                    seasonsView.isVisible = false
                    setImageResource(R.drawable.ic_arrow_down)
                }
            }
        }

        seasonsView.setTag(R.id.toggle_season_icon_key, collapseButton)
        // A tap anywhere on the block behaves like a tap on its arrow.
        view.setOnClickListener {
            collapseButton.performClick()
        }
        // The title is the season label resource followed by a space and the order number, for
        // example label + " 2".
        view.findViewById<TextView>(R.id.title).text = getString(R.string.detail_serial_season_title) + " " + season.order
        seasonBlocks.put(season.order, seasonsView)
        // Only the first block added is forced open with an up arrow. Later blocks keep the
        // visibility their inflated layout gives them.
        if (seasonsContainer.childCount == 0) {
            seasonsView.isVisible = true
            collapseButton.setImageResource(R.drawable.ic_arrow_up)
        }
        seasonsContainer.addView(view)
    }

    private fun notifyEpisodeSelected(season: ObretroVodSeason, episode: ObretroEpisode) {
        // Applies the same guard as the watch button: taps that are too quick, or made while the
        // fragment is not resumed, are dropped.
        if (!isRapidClick() && isResumed) {
            presenter?.selectEpisode(season, episode)
        }
    }

    override fun showEstButtonLabel() {
        seeButton.setText(R.string.detail_see_button_label_est)
    }

    override fun showWatchButtonLabel() {
        seeButton.setText(R.string.detail_see_button_label_watch)
    }

    override fun showSeeFilmPayment() {
        paymentAnimator.apply {
            // If no child with that id is found, the animator keeps its current visibility and
            // child.
            indexOfChildById(R.id.btn_see_film)?.let {
                visibility = View.VISIBLE
                displayedChild = it
            }
        }
    }

    override fun showWaitingPayment() {
        paymentAnimator.apply {
            indexOfChildById(R.id.waiting_complete_indent_payment)?.let {
                visibility = View.VISIBLE
                displayedChild = it
            }
        }
    }

    /**
     * Example: duration 120 and age 16 give the minutes string for "120", then ", 16+". Age 16
     * alone gives "16+", and both null give "".
     */
    private fun formatDurationAndAge(vodItem: ObretroVodItem): String {
        val result = StringBuilder()
        vodItem.durationInMinutes?.let { duration ->
            result.append(getString(R.string.amediateka_duration_minutes, duration.toString()))
        }
        vodItem.ageLimit?.let { ageLimit ->
            if (result.isNotEmpty()) {
                result.append(", ")
            }
            // The comma is added only when a duration is already in the builder.
            result.append(ageLimit.toString() + "+")
        }

        return result.toString()
    }

    private fun formatGenres(genres: List<ObretroGenre>): String {
        return genres.joinToString(separator = ", ") { it.title }
    }

    /**
     * Blank or null ratings are skipped. With both present the result is "label - 7.5, label -
     * 8.1"; with neither it is "".
     */
    private fun formatRatings(vodItem: ObretroVodItem): String {
        val result = StringBuilder()
        if (!vodItem.kinopoiskRating.isNullOrBlank()) {
            result.append("${getString(R.string.detail_video_kinopoisk)} - ${vodItem.kinopoiskRating}")
        }

        if (!vodItem.imdbRating.isNullOrBlank()) {
            if (result.isNotEmpty()) {
                result.append(", ")
            }
            result.append("${getString(R.string.detail_video_imdb)} - ${vodItem.imdbRating}")
        }

        return result.toString()
    }

    /**
     * Example: year "1999" with countries A and B gives "1999, A, B". A blank year with the same
     * countries gives "A, B", and a null or empty list leaves only the year.
     */
    private fun formatYearAndCountries(
            video: ObretroVodItem,
            countries: List<ObretroVideoCountryFilter>?
    ): String {
        val yearAndCountries = StringBuilder()

        if (!video.year.isNullOrBlank()) {
            yearAndCountries.append(video.year)
        }

        if (!countries.isNullOrEmpty()) {
            if (!yearAndCountries.isEmpty()) {
                yearAndCountries.append(", ")
            }
            yearAndCountries.append(countries.joinToString(separator = ", ") { it.title })
        }

        return yearAndCountries.toString()
    }
}
