package app.remote

import com.galbero.natbase.data.entity.UserInfo
import com.galbero.natbase.data.network.entity.AppResponse
import com.galbero.natbase.data.network.entity.RegisterDeviceResponse
import io.reactivex.Single

/**
 * Device registration, tokens, e-mail sign-in and user info of the users service.
 */
interface UserRepository {

    fun requestDeviceRegistration(deviceName: String): Single<RegisterDeviceResponse>

    fun requestIid(iid: String): Single<AppResponse<String>>

    fun requestUserInfo(token: String): Single<AppResponse<UserInfo>>

    fun requestEmailConfirmation(token: String, iid: String, email: String, code: String): Single<RegisterDeviceResponse>

    fun requestEmailSend(token: String, email: String): Single<AppResponse<Boolean>>
}
