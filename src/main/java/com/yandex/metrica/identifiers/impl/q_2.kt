/*
 * Converts an IBinder to v_2: it returns a local object found for the fixed descriptor if that
 * object is a v_2, and otherwise wraps the binder in t_2.
 */
package com.yandex.metrica.identifiers.impl

import android.os.IBinder

internal object q_2 : (IBinder) -> v_2? by {
    if (it == null) null
    else {
        val iInterface = it.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService")
        if (iInterface != null && iInterface is v_2) {
            iInterface
        } else {
            t_2(it)
        }
    }
}
