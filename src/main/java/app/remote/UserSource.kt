/*
 * Calls the users endpoint to register the device, refresh the push token, read user info, and
 * bind or confirm an email. Every call goes through a Retrofit service that is built lazily on
 * first subscription and sends the project id from resources. registerDevice and confirmEmail wrap
 * their replies inline into RegisterDeviceResponse, and the other calls use toAppResponse.
 */
package app.remote

import android.content.Context
import api.RetrofitFactory
import api.UserApi
import com.galbero.natbase.data.entity.UserInfo
import com.galbero.natbase.data.network.entity.AppResponse
import com.galbero.natbase.data.network.entity.ConfirmEmailBody
import com.galbero.natbase.data.network.entity.DeviceNameBody
import com.galbero.natbase.data.network.entity.EmailBody
import com.galbero.natbase.data.network.entity.IidBody
import com.galbero.natbase.data.network.entity.RegisterDeviceResponse
import com.galbero.natbase.data.network.entity.hasBody
import io.reactivex.Single

class UserSource(context: Context, urlDatasource: UrlDatasource): BaseApiSource(context, urlDatasource), UserRepository {

    /**
     * The URL is resolved on first use, not when the object is constructed.
     */
    private val usersApi by lazy {
        val retrofit = RetrofitFactory.createRetrofit(
                resolveUrl("users")
            )
        retrofit.create(UserApi::class.java)
        }

    override fun registerDevice(deviceName: String): Single<RegisterDeviceResponse> {
        // Reading usersApi inside fromCallable defers building the service until someone
        // subscribes.
        return Single.fromCallable{
            usersApi
        }.flatMap {
            it.registerDevice(
                projectId = getProjectId(),
                deviceName = DeviceNameBody(deviceName)
            )
        }.map {
            // This uses the same rule as toAppResponse. An empty RegisterDeviceResponse stands in
            // when hasBody is false, so the status code and headers still reach the caller.
            val appResponse = if (it.hasBody) {
                it.body() as RegisterDeviceResponse
            } else {
                RegisterDeviceResponse()
            }
            appResponse?.statusCode = it.code()
            appResponse?.headers = it.headers()

            appResponse
        }
    }

    /**
     * The iid goes to registerToken wrapped in an IidBody. No token is sent, unlike the other
     * calls except registerDevice.
     */
    override fun requestTokenUpdate(iid: String): Single<AppResponse<String>> {
        return Single.fromCallable{
            usersApi
        }.flatMap {
            it.registerToken(
                projectId = getProjectId(),
                iidBody = IidBody(
                    iid = iid
                )
            )
        }.map { this.toAppResponse(it) }
    }

    /**
     * Only reads data: it calls getUserInfo with the token and the project id.
     */
    override fun updateUser(token: String): Single<AppResponse<UserInfo>> {
        return Single.fromCallable{
            usersApi
        }.flatMap {
            it.getUserInfo(
                projectId = getProjectId(), token = token
            )
        }.map {
            this.toAppResponse(it)
        }
    }

    /**
     * The deviceId comes from the caller, not from getDeviceId. ConfirmEmailBody receives
     * deviceId, email and code by position, so their order has to match its constructor.
     */
    override fun confirmEmail(token: String, deviceId: String, email: String, code: String): Single<RegisterDeviceResponse> {
        return Single.fromCallable{
            usersApi
        }.flatMap {
            it.confirmEmail(
                projectId = getProjectId(),
                token = token,
                confirmEmailBody = ConfirmEmailBody(
                    deviceId,
                    email,
                    code
                )
            )
        }.map {
            // Duplicates the wrapping in registerDevice, so changes to one likely
            // belong in both.
            val appResponse = if (it.hasBody) {
                it.body() as RegisterDeviceResponse
            } else {
                RegisterDeviceResponse()
            }
            appResponse?.statusCode = it.code()
            appResponse?.headers = it.headers()

            appResponse
        }
    }

    /**
     * Calls bindEmail, which sends the email in an EmailBody.
     */
    override fun requestSendCode(token: String, email: String): Single<AppResponse<Boolean>> {
        return Single.fromCallable{
            usersApi
        }.flatMap {
            it.bindEmail(
                projectId = getProjectId(),
                token = token,
                emailBody = EmailBody(email = email)
            )
        }.map {
            this.toAppResponse(it)
        }
    }
}
