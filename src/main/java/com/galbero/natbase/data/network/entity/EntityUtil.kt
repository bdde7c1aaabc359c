/*
 * Retrofit body-presence helper plus shared HTTP status code constants.
 */
package com.galbero.natbase.data.network.entity

import retrofit2.Response

val Response<*>.hasBody: Boolean
    get() = body() != null

/**
 * Default status before one is set; never counts as success.
 */
const val STATUS_CODE_UNDEFINED = -1
const val STATUS_CODE_OK = 200
const val STATUS_CODE_CREATED = 201
const val STATUS_CODE_ACCEPTED = 202

const val STATUS_CODE_ERROR_PAYMENT_REQUIRED = 402
const val STATUS_CODE_ERROR_FORBIDDEN = 403
const val STATUS_CODE_UNAUTHORIZED = 401
const val STATUS_CODE_ERROR_CONFLICT = 409
