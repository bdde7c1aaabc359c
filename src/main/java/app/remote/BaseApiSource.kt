/*
 * Base class for the remote sources. It reads the device and project ids from string resources,
 * resolves a name into a base URL through the UrlDatasource, and turns Retrofit responses into
 * AppResponse or AppArrayResponse objects. Subclasses build their APIs with resolveUrl, send
 * getProjectId with their calls, and pass each Response through toAppResponse or
 * toAppArrayResponse, so the status code and headers stay with the body.
 */
package app.remote

import android.content.Context
import com.galbero.natbase.data.network.entity.AppArrayResponse
import com.galbero.natbase.data.network.entity.AppResponse
import com.galbero.natbase.data.network.entity.hasBody
import retrofit2.Response
import ru.nat.penza11.R

abstract class BaseApiSource(
    private val context: Context,
    private val urlDatasource: UrlDatasource
) {
    protected fun getDeviceId(): String {
        return context.getString(R.string.bradbury_device_id)
    }

    protected fun getProjectId(): String {
        return context.getString(R.string.nat_project_id)
    }

    protected fun resolveUrl(name: String): String {
        return urlDatasource.getUrl(name);
    }

    // The same helpers under the names some sources call them by.
    protected val projectId: String
        @JvmName("projectId") get() = getProjectId()

    protected val deviceId: String
        @JvmName("deviceId") get() = getDeviceId()

    protected fun resolveVodUrl(name: String): String = resolveUrl(name)

    protected fun <T : Any> mapToAppResponse(response: Response<*>): AppResponse<T> = toAppResponse(response)

    protected fun <T : Any> mapToAppArrayResponse(response: Response<*>): AppArrayResponse<T> = toAppArrayResponse(response)

    /**
     * When hasBody is true, the parsed body itself becomes the result. Otherwise an empty
     * AppResponse is created, so callers always get an object that carries the status code and
     * headers.
     */
    protected fun <T : Any> toAppResponse(response: Response<*>): AppResponse<T> {
        val appResponse = if (response.hasBody) {
            response.body() as AppResponse<T>
        } else {
            AppResponse<T>()
        }
        // These values overwrite anything the parsed body held for statusCode and headers.
        appResponse?.statusCode = response.code()
        appResponse?.headers = response.headers()

        return appResponse
    }

    /**
     * Follows the same steps as toAppResponse, but for list payloads.
     */
    protected fun <T : Any> toAppArrayResponse(response: Response<*>): AppArrayResponse<T> {
        val appResponse = if (response.hasBody) {
            response.body() as AppArrayResponse<T>
        } else {
            AppArrayResponse<T>()
        }
        appResponse?.statusCode = response.code()
        appResponse?.headers = response.headers()

        return appResponse
    }
}
