/*
 * Builds the share link for a news item from the links_host string resource and the item's id.
 */
package app.core

import android.content.Context
import android.net.Uri
import com.galbero.natbase.data.entity.News
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import ru.nat.penza11.R

object NewsShare {
    /**
     * The link to share for a news item: https://<links_host>/news/?id=<id>, the form the home
     * screen opens as a deep link. It is made here, with no link-shortening service, so the task is
     * already complete.
     */
    fun createShareTask(context: Context, news: News): Task<Uri> {
        val uri = Uri.Builder()
            .scheme("https")
            .authority(context.getString(R.string.links_host))
            .path("/news/")
            .appendQueryParameter("id", news.id)
            .build()
        // Callers can attach the usual Task listeners; this path never fails.
        return Tasks.forResult(uri)
    }
}
