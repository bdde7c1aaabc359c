/*
 * The states of a news details screen and its share action, where the Uri may be null.
 */
package newsdetails

import android.net.Uri

interface NewsDetailsView {
    fun showNewsDetails(state: NewsNavigationState)

    fun shareNews(shareUri: Uri?)

    fun showContent()

    fun showLoading()

    fun showError()
}
