/*
 * Shows a five-star rating screen whose title, subtitle and action button follow the chosen star
 * count. RatingBarHelper reports each tap to setupRating, which picks the empty, low or high
 * texts. The action button sends ratings below four to feedback and four or five to the Play Store
 * page of the app's package. Views are bound in onViewCreated, so the lateinit fields must not be
 * read before then.
 */
package rateapp

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.base.BaseCommandFragment
import app.base.CommandPresenter
import com.galbero.natbase.App
import com.galbero.natbase.ui.activity.main.MainActivity
import feedback.FeedbackFragment
import ru.nat.penza11.R

class RateAppFragment : BaseCommandFragment<CommandPresenter>() {

    companion object {
        fun newInstance(): RateAppFragment {
            return RateAppFragment()
        }
    }

    override fun getScreenTitle(): String = ""

    override fun createPresenter(): CommandPresenter? {
        return null
    }

    private lateinit var titleView: TextView
    private lateinit var subTitleView: TextView
    private lateinit var actionButton: TextView
    private lateinit var rateBarHelper: RatingBarHelper

    interface Listener {
        fun onFeedbackRequested()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rate_app, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(view: View) {
        setupBackToolbar()
        titleView = view.findViewById(R.id.title)
        subTitleView = view.findViewById(R.id.sub_title)

        actionButton = view.findViewById(R.id.action_button)
        actionButton.setOnClickListener { onActionClicked() }

        // Stars are passed in order one to five, so tapping the third view reports 3; setupRating
        // runs on every tap.
        rateBarHelper = RatingBarHelper(listOf<ImageView>(
                view.findViewById(R.id.rating_one),
                view.findViewById(R.id.rating_two),
                view.findViewById(R.id.rating_three),
                view.findViewById(R.id.rating_four),
                view.findViewById(R.id.rating_five)
        ), ::setupRating)
        // The helper starts at 0 and changes no views on its own, so this call shows the empty
        // texts with the button hidden until a star is tapped.
        setupRating(rateBarHelper.rating)
    }

    private fun onActionClicked() {
        // Ratings 1 to 3 count as low; at 0 the button is invisible, so a click comes with a
        // rating of at least 1.
        if (rateBarHelper.rating < 4) {

            // With no Listener parent, feedback opens only when the host is MainActivity; any
            // other host makes the click do nothing.
            if (getListener() == null) {
                val host = activity
                if (host is MainActivity) {
                    host.showFragment(FeedbackFragment.newInstance(), "FRAGMENT_TAG_FEEDBACK")
                }
            } else {
                getListener()!!.onFeedbackRequested()
            }

        } else {
            openPlayStore()
        }
    }

    /**
     * Null when there is no parent fragment or the parent does not implement Listener.
     */
    private fun getListener(): Listener? {
        return parentFragment as? Listener
    }

    private fun openPlayStore() {
        startActivity(createStoreIntent("https://play.google.com/store/apps/details"))
    }

    private fun createStoreIntent(url: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(String.format("%s?id=%s",
                url,
                App.context!!.packageName))
        // Each click opens the store page as a new document task that is dropped from the history
        // once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        return intent
    }

    private fun showHighRatingText() {
        titleView.text = getString(R.string.rate_app_high_question)
        subTitleView.text = getString(R.string.rate_app_high_text)
        actionButton.visibility = View.VISIBLE
        actionButton.text = getString(R.string.rate_app_high_button_text)
    }

    private fun showLowRatingText() {
        titleView.text = getString(R.string.rate_app_low_question)
        subTitleView.text = getString(R.string.rate_app_low_text)
        actionButton.visibility = View.VISIBLE
        actionButton.text = getString(R.string.rate_app_low_button_text)
    }

    private fun showEmptyText() {
        titleView.text = getString(R.string.rate_app_empty_question)
        subTitleView.text = getString(R.string.rate_app_empty_text)
        // INVISIBLE keeps the button's space in the layout but stops it taking clicks while no
        // star is chosen.
        actionButton.visibility = View.INVISIBLE
    }

    /**
     * Example: 2 gives the low texts, 5 the high texts, and 0 or any value outside 1 to 5 the
     * empty texts.
     */
    private fun setupRating(rating: Int) {
        if (rating in 1..3) {
            showLowRatingText()
        } else if (rating in 4..5) {
            showHighRatingText()
        } else {
            showEmptyText()
        }
    }
}
