/*
 * Room entity, keyed by name, that holds the parts of an API base URL.
 */
package com.galbero.natbase.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "api_url")
data class ApiUrl(
    @PrimaryKey
    var name: String = "",
    var protocol: String? = null,
    var host: String? = null,
    var path: String? = null
) {

    val urlString: String
        get() {
            if (host == null) {
                throw IllegalStateException("host can not be null")
            }
            return "${protocol ?: "http"}://$host${path ?: ""}/"
        }
}
