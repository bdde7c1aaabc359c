/*
 * Looks up a provider by key (google, huawei or yandex by default) and chains its a calls; an
 * unknown or null key gives null.
 */
package com.yandex.metrica.identifiers.impl

import android.content.Context
import android.os.Bundle

class h_2(
    private val providers: Map<String, i_2>  = mapOf(
        "google" to k_2(),
        "huawei" to r_2(),
        "yandex" to o_2()
    )
) {

    fun a(context: Context, s: String?): Bundle? =
        providers[s]?.a(context)?.a()
}
