/*
 * A news details presenter opens another news item and shares one, and sharing needs a Context.
 */
package newsdetails

import android.content.Context
import app.base.CommandPresenter
import com.galbero.natbase.data.entity.News

interface NewsDetailsPresenterContract : CommandPresenter {
    fun openNews(newsToGo: News)

    fun shareNews(context: Context, news: News)
}
