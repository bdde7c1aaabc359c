/*
 * Year-range filter that Gson reads from the JSON names year_from, year_to and title, and that
 * Room stores under its own field names.
 */
package com.galbero.nat.obretro.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.galbero.natbase.data.entity.DataParameter
import com.google.gson.annotations.SerializedName

@Entity(tableName = "video_year_filter")
data class ObretroVideoYearFilter(

        @PrimaryKey
        override val id: String,

        @SerializedName("year_from")
        val from: Int,

        @SerializedName("year_to")
        val to: Int,

        @SerializedName("title")
        override val title: String

) : FilterItem {

    /**
     * Always two parameters; for example, from 1990 and to 1999 give year_min "1990" and year_max
     * "1999".
     */
    override val params: List<DataParameter>
        get() = listOf(DataParameter("year_min", from.toString())
                , DataParameter("year_max", to.toString()))

}
