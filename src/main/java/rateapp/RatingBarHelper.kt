/*
 * Turns a list of ImageViews into a tap-to-rate bar: tapping the view at index i sets the rating
 * to i + 1, shows the filled icon on the first i + 1 views and the plain icon on the rest, then
 * passes the rating to the listener.
 */
package rateapp

import android.widget.ImageView
import ru.nat.penza11.R

class RatingBarHelper(private val indicators: List<ImageView>,
                      private val listener: (value: Int) -> Unit) {

    init {
        for(i in 0 until indicators.size) {
            indicators[i].setOnClickListener { setRating(i + 1) }
        }
    }

    var rating: Int = 0
        private set

    private fun setRating(rating: Int) {
        this.rating = rating
        for(i in 0 until indicators.size) {
            indicators[i].setImageResource(
                    if (i >= rating) R.drawable.ic_rate else R.drawable.ic_rate_filled
            )
        }
        listener(rating)
    }
}
