/*
 * OkHttp interceptor that copies each request, replaces its User-Agent header with the fixed
 * string given at construction, and passes the copy on.
 */
package api

import okhttp3.Interceptor
import okhttp3.Response

internal class UserAgentInterceptor(private val userAgent:String):Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return  chain.proceed(chain.request().newBuilder()
            .header("User-Agent", userAgent)
            .build())
    }
}
