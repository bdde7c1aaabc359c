/*
 * Declares the users service's calls as RxJava Singles that emit once or fail. Device registration
 * and e-mail confirmation both answer with a RegisterDeviceResponse. The token update, user info
 * and code request wrap their String, UserInfo or Boolean in AppResponse.
 */
package app.remote

import com.galbero.natbase.data.entity.UserInfo
import com.galbero.natbase.data.network.entity.AppResponse
import com.galbero.natbase.data.network.entity.RegisterDeviceResponse
import io.reactivex.Single

/**
 * Device registration, tokens, e-mail sign-in and user info of the users service.
 */
interface UserRepository {

    fun registerDevice(deviceName: String): Single<RegisterDeviceResponse>

    fun requestTokenUpdate(iid: String): Single<AppResponse<String>>

    fun updateUser(token: String): Single<AppResponse<UserInfo>>

    fun confirmEmail(token: String, deviceId: String, email: String, code: String): Single<RegisterDeviceResponse>

    fun requestSendCode(token: String, email: String): Single<AppResponse<Boolean>>
}
