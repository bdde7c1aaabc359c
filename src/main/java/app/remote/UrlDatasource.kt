/*
 * Resolves backend base urls: one default url, plus one url per service name.
 */
package app.remote

/**
 * Base urls of the backend services, by service name ("users", "billing", "vod", ...).
 */
interface UrlDatasource {

    val baseUrl: String

    fun getUrl(name: String): String
}
