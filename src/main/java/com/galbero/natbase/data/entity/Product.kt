/*
 * Holds a product id and optional price parsed by Gson, embedded into Room rows under column
 * product_id.
 */
package com.galbero.natbase.data.entity

import androidx.room.ColumnInfo
import com.google.gson.annotations.SerializedName

data class Product(
    @SerializedName("ProductId")
    @ColumnInfo(name = "product_id")
    val productId: String,
    @SerializedName("Price")
    val price: String?
)
