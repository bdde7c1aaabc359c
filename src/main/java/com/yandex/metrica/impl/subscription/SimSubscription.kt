/*
 * Per-SIM data (country and network codes, roaming flag, operator name) and the helpers that read
 * it. getService runs a query against a system service and turns any failure into null.
 * SubscriptionInfoCompat parses the code strings into numbers.
 */
package com.yandex.metrica.impl.subscription

import android.content.Context
import android.os.Build
import android.telephony.SubscriptionInfo

data class SimSubscription(
    val mcc: Int?,
    val mnc: Int?,
    val isNetworkRoaming: Boolean,
    val operatorName: String?
)

object SystemServices {
    /**
     * Runs [block] on the system service [serviceName]; null when the service is missing or the
     * call fails (e.g. a permission the app lacks).
     */
    @JvmStatic
    fun <T, R> getService(block: (T) -> R, context: Context, serviceName: String, whatIsGetting: String, serviceClassName: String): R? =
        try {
            @Suppress("UNCHECKED_CAST")
            (context.getSystemService(serviceName) as T?)?.let(block)
        } catch (e: Throwable) {
            null
        }

    @JvmStatic
    fun isAtLeast(sdk: Int) = Build.VERSION.SDK_INT >= sdk
}

object SubscriptionInfoCompat {
    /**
     * A missing or non-numeric code gives null instead of throwing, and "01" parses to 1, so a
     * leading zero is lost.
     */
    @JvmStatic
    fun getMcc(info: SubscriptionInfo): Int? = info.mccString?.toIntOrNull()

    @JvmStatic
    fun getMnc(info: SubscriptionInfo): Int? = info.mncString?.toIntOrNull()
}
