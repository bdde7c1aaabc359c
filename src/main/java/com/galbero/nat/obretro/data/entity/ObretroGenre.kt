/*
 * Room row for a genre filter whose params are one genre parameter holding the genre id, rebuilt
 * on every read.
 */
package com.galbero.nat.obretro.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.galbero.natbase.data.entity.DataParameter

@Entity(tableName = "genre")
data class ObretroGenre(

        @PrimaryKey
        override val id: String,

        override val title: String

) : FilterItem {

    override val params: List<DataParameter>
        get() = listOf(DataParameter("genre", id))

}
