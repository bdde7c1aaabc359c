package newsdetails

import android.net.Uri

interface NewsDetailsView {
    fun showNewsDetails(holder: NewsNavigationState)

    fun shareNews(shareUri: Uri?)

    fun showContent()

    fun showLoading()

    fun showError()
}
