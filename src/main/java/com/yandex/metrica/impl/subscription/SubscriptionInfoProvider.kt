/*
 * Reads the device's active SIM subscriptions from the platform SubscriptionManager and maps each
 * one to a SimSubscription holding its country code, network code, roaming flag and carrier name.
 */
package com.yandex.metrica.impl.subscription

import android.annotation.TargetApi
import android.content.Context
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import com.yandex.metrica.DoNotInline

@TargetApi(23)
@DoNotInline
object SubscriptionInfoProvider {
    @JvmStatic
    fun getActiveSubscriptions(context: Context): List<SimSubscription> {
        val iterable: List<SubscriptionInfo>? =
            SystemServices.getService(
                { manager: SubscriptionManager -> manager.activeSubscriptionInfoList },
                context,
                "telephony_subscription_service",
                "getting active subcription info list",
                "SubscriptionManager"
            )
        // A null list from the service lookup gives an empty list, so callers never receive null.
        return iterable?.map {
            // From API 29 the codes come through SubscriptionInfoCompat; older levels use the
            // integer getters. Only a dataRoaming value of 1 counts as roaming.
            SimSubscription(
                if (SystemServices.isAtLeast(29)) SubscriptionInfoCompat.getMcc(it) else it.mcc,
                if (SystemServices.isAtLeast(29)) SubscriptionInfoCompat.getMnc(it) else it.mnc,
                it.dataRoaming == 1,
                it.carrierName?.toString()
            )
        } ?: listOf()
    }
}
