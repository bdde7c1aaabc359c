/*
 * Stores one named text value as a Room row keyed by its name, parsed from JSON by Gson.
 */
package com.galbero.natbase.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "description")
data class Description(
    @PrimaryKey
    @SerializedName("Name")
    val name: String,
    @SerializedName("Value")
    val value: String
)
