/*
 * Builds a NewsDetailsFragment whose "news_id" argument is read by the fragment in onCreate.
 */
package newsdetails

import android.os.Bundle

object NewsDetailsFragments {

    @JvmStatic
    fun newInstance(newsId: String): NewsDetailsFragment {
        val fragment = NewsDetailsFragment()
        val args = Bundle()
        args.putString("news_id", newsId)
        fragment.arguments = args
        return fragment
    }

}
