/*
 * Providers are asked for an optional Result that carries a Bundle, and k_2, r_2 and o_2 each
 * return null without touching the context.
 */
package com.yandex.metrica.identifiers.impl

import android.content.Context
import android.os.Bundle

/**
 * An advertising-id provider. Stand-ins for the providers of AppMetrica's identifiers module,
 * which is not served: they read no id, so every provider answers null.
 */
interface i_2 {
    fun a(context: Context): Result?

    interface Result {
        // This may also return null, so a caller can get no Bundle even when a Result is present.
        fun a(): Bundle?
    }
}

/** Google advertising id. */
class k_2 : i_2 {
    override fun a(context: Context): i_2.Result? = null
}

/** Huawei open device id. */
class r_2 : i_2 {
    override fun a(context: Context): i_2.Result? = null
}

/** Yandex advertising id. */
class o_2 : i_2 {
    override fun a(context: Context): i_2.Result? = null
}
