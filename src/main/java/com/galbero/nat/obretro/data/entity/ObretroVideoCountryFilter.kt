/*
 * Room row for a country filter; requests carry its id in a country parameter, while code is only
 * stored.
 */
package com.galbero.nat.obretro.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.galbero.natbase.data.entity.DataParameter

@Entity(tableName = "video_country_filter")
data class ObretroVideoCountryFilter(

        @PrimaryKey
        override val id: String,

        override val title: String,

        val code: String

) : FilterItem {

    override val params: List<DataParameter>
        get() = listOf(DataParameter("country", id))

    /**
     * Exact id match against a fixed exclusion list; every other id counts as supported.
     */
    val supported: Boolean
        get() = id !in NOT_SUPPORTED_IDS

    companion object {
        private val NOT_SUPPORTED_IDS = listOf("671", "555", "570", "631")
    }

}
