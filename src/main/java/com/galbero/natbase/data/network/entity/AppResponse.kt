/*
 * Generic API reply envelope with a typed result, an error and headers.
 */
package com.galbero.natbase.data.network.entity

import com.google.gson.annotations.SerializedName
import okhttp3.Headers

open class AppResponse<T : Any> {

    var statusCode: Int = STATUS_CODE_UNDEFINED

    @SerializedName(value = "result", alternate = ["Result"])
    var result: T? = null

    var error: ResponseError? = null

    var headers: Headers? = null

    /**
     * True for 200 through 299, so the default of -1 counts as failure.
     */
    val success: Boolean
        get() = statusCode in STATUS_CODE_OK until 300
}
