/*
 * Request body carrying a device name under its property name.
 */
package com.galbero.natbase.data.network.entity

data class DeviceNameBody(
        val deviceName: String
)
