/*
 * Represents one program guide entry parsed by Gson and kept in the epg table, with start and end
 * times held in seconds.
 */
package com.galbero.natbase.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "epg")
data class Epg(
    @PrimaryKey
    @SerializedName("Id")
    var id: String,
    @SerializedName("Title")
    var title: String,
    @SerializedName("ProgramId")
    @ColumnInfo(name = "program_id")
    var programId: String,
    @SerializedName("LiveId")
    @ColumnInfo(name = "live_id")
    var liveId: String,
    @SerializedName("StartAt")
    @ColumnInfo(name = "start_at")
    var startAtInSeconds: Long,
    @SerializedName("EndAt")
    @ColumnInfo(name = "end_at")
    var endAtInSeconds: Long

) {
    /**
     * Multiplies by 1000 to get milliseconds, so 90 seconds gives 90000.
     */
    fun getStartAt() = startAtInSeconds * 1000

    fun getEndAt() = endAtInSeconds * 1000

    /**
     * Compares currentTime in milliseconds with both bounds inclusively. For example, a start of
     * 10 s and an end of 20 s match 10000 through 20000.
     */
    fun playedAt(currentTime: Long) = getStartAt() <= currentTime && getEndAt() >= currentTime
}
