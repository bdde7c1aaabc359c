/*
 * Holds a status with start and end times in seconds, parsed by Gson. The companion constants give
 * the two status strings "on" and "suspend".
 */
package com.galbero.natbase.data.entity

import androidx.room.ColumnInfo
import com.google.gson.annotations.SerializedName

data class Indent(
    @SerializedName("Status")
    val status: String, // on, suspend
    @ColumnInfo(name = "start_at")
    @SerializedName("StartAt")
    val startAtSeconds: Long,
    @ColumnInfo(name = "end_at")
    @SerializedName("EndAt")
    val endAtSeconds: Long
) {
    companion object {
        const val STATUS_ON = "on"
        const val STATUS_SUSPEND = "suspend"
    }
}
