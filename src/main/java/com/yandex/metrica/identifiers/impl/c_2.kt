/*
 * Wraps an IBinder in a c_2 through the static factory b_2.a.
 */
package com.yandex.metrica.identifiers.impl

import android.os.IBinder

/** The Google advertising-id service behind [binder]. */
class c_2(val binder: IBinder)

object b_2 {
    @JvmStatic
    fun a(binder: IBinder) = c_2(binder)
}
