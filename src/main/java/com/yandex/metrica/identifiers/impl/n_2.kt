/*
 * Function object whose invoke hands the given IBinder to b_2.a and returns that result.
 */
package com.yandex.metrica.identifiers.impl

import android.os.IBinder

internal object n_2 : (IBinder) -> c_2 by {
    b_2.a(it)
}
