/*
 * Device registration reply whose result is user info, plus the registered device and a token.
 */
package com.galbero.natbase.data.network.entity

import com.galbero.natbase.data.entity.RegisteredDevice
import com.galbero.natbase.data.entity.UserInfo
import com.google.gson.annotations.SerializedName

class RegisterDeviceResponse : AppResponse<UserInfo>() {
    @SerializedName("Device")
    var device: RegisteredDevice? = null

    /**
     * Accepts either key casing.
     */
    @SerializedName(value = "token", alternate = ["Token"])
    var token: String? = null
}
