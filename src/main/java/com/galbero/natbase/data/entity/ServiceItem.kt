/*
 * Stores one service both as a Gson-parsed record and as a Room row in service_item; @Embedded
 * flattens the Indent and Product fields into its columns.
 */
package com.galbero.natbase.data.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "service_item")
data class ServiceItem(
    @PrimaryKey
    @SerializedName("Id")
    val id: String,
    @SerializedName("Code")
    val code: String,
    @SerializedName("Title")
    val title: String?,
    @SerializedName("Description")
    val description: String?,
    @Embedded
    @SerializedName("Indent")
    val indent: Indent?,
    @Embedded
    @SerializedName("Product")
    val product: Product
) {
    /**
     * False when the row has no Indent data, and then the status helpers also return false.
     */
    val hasIndent get() = indent != null
}
