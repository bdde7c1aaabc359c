/*
 * Declares the user and device requests for a project, each sending and accepting JSON.
 * registerToken and registerDevice send no Authorization header, while bindEmail, confirmEmail and
 * getUserInfo take a caller-supplied token that is sent unchanged. confirmEmail and registerDevice
 * return RegisterDeviceResponse directly instead of inside AppResponse.
 */
package api

import com.galbero.natbase.data.entity.UserInfo
import com.galbero.natbase.data.network.entity.AppResponse
import com.galbero.natbase.data.network.entity.ConfirmEmailBody
import com.galbero.natbase.data.network.entity.DeviceNameBody
import com.galbero.natbase.data.network.entity.EmailBody
import com.galbero.natbase.data.network.entity.IidBody
import com.galbero.natbase.data.network.entity.RegisterDeviceResponse

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface UserApi {

    /**
     * The IidBody is serialized by the Gson converter of the Retrofit instance this service was
     * created from, and the reply carries a String inside AppResponse.
     */
    @POST("v2/{project}/token")
    @Headers("accept: application/json", "Content-Type: application/json")
    fun registerToken(
        @Path("project") projectId:String,
        @Body iidBody: IidBody
    ): Single<Response<AppResponse<String>>>

    /**
     * The EmailBody goes out as the JSON body, and the Boolean result comes back inside
     * AppResponse.
     */
    @POST("v2/{project}/user/email")
    @Headers("accept: application/json", "Content-Type: application/json")
    fun bindEmail(
        @Path("project") projectId:String,
        @Header("Authorization") token:String,
        @Body emailBody: EmailBody
    ): Single<Response<AppResponse<Boolean>>>

    @POST("v2/{project}/user/email/confirm")
    @Headers("accept: application/json", "Content-Type: application/json")
    fun confirmEmail(
        @Path("project") projectId:String,
        @Header("Authorization") token:String,
        @Body confirmEmailBody: ConfirmEmailBody
    ): Single<Response<RegisterDeviceResponse>>

    /**
     * GET with no body, so only the project path segment and the Authorization header identify the
     * request. The UserInfo comes back inside AppResponse.
     */
    @GET("v2/{project}/user/info")
    @Headers("accept: application/json", "Content-Type: application/json")
    fun getUserInfo(@Path("project") projectId:String, @Header("Authorization") token:String):
            Single<Response<AppResponse<UserInfo>>>

    /**
     * The DeviceNameBody is the only input besides the project id; no token header is declared.
     */
    @POST("v2/{project}/user/device")
    @Headers("accept: application/json", "Content-Type: application/json")
    fun registerDevice(
        @Path("project") projectId:String,
        @Body deviceName:DeviceNameBody
    ):Single<Response<RegisterDeviceResponse>>
}
