package com.yandex.metrica.identifiers.impl

import android.os.IBinder

/** The Huawei open-device-id service. */
interface v_2

/** A [v_2] in another process, reached through [remote]. */
class t_2(private val remote: IBinder) : v_2
