/*
 * Resolves a service name to an API base address by checking an in-memory cache, then a database
 * row, then a built-in table. Only database hits are cached.
 */
package app.remote

import com.galbero.natbase.data.db.Database

class ApiUrlProvider(private var database: Database) : UrlDatasource {

    private val urlCache: HashMap<String, String> = HashMap<String, String>()

    override val baseUrl: String
        get() = "http://backend.example/mw-screens/api/"

    override fun getUrl(name: String): String {
        val cached = urlCache[name]
        if (cached != null) {
            return cached
        }
        // Example: getUrl("vod") with no stored row returns the vod address from the table below.
        // Because that address is not cached, the next call queries the database again.
        val urlString = database.apiUrlDao().getByName(name)?.urlString
        if (urlString != null) {
            urlCache[name] = urlString
            return urlString
        }
        // "epg" and "live" share one address, and any unlisted name gets the same address as
        // baseUrl.
        return when (name) {
            "billing" -> "http://backend.example/mw-billing/api/"
            "feedback" -> "http://backend.example/mw-feedback/api/"
            "obretro" -> "http://api.obretro.net/"
            "epg", "live" -> "http://backend.example/mw-lives/api/"
            "news" -> "http://backend.example/mw-news/api/"
            "screens" -> "http://backend.example/mw-screens/api/"
            "users" -> "http://backend.example/mw-users/api/"
            "vod" -> "http://backend.example/mw-vod/api/"
            "notification" -> "http://backend.example/mw-notification/api/"
            else -> "http://backend.example/mw-screens/api/"
        }
    }
}
