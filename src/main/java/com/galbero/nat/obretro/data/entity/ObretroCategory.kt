/*
 * Room row for a category that also acts as a filter. It turns its id into request parameters and
 * reports whether its path is one the app handles.
 */
package com.galbero.nat.obretro.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.galbero.natbase.data.entity.DataParameter

@Entity(tableName = "category")
data class ObretroCategory(

        @PrimaryKey
        override val id: String,

        override val title: String,

        val path: String,

        val genres: List<String>

) : FilterItem {

    /**
     * Rebuilt on every read as a single category_id parameter carrying the id; for example, id
     * "12" gives category_id "12".
     */
    override val params: List<DataParameter>
        get() = listOf(DataParameter("category_id", id))

    /**
     * True only for the paths films, series, mult or show; the match is exact and case-sensitive.
     */
    val supported: Boolean
        get() = path in SUPPORTED_PATHS

    companion object {
        private const val PATH_FILMS = "films"
        private const val PATH_SERIES = "series"

        private const val PATH_MULT = "mult"
        private const val PATH_SHOW = "show"

        private val SUPPORTED_PATHS: List<String> = listOf(PATH_FILMS
                , PATH_SERIES
                , PATH_MULT
                , PATH_SHOW
        )
    }

}
