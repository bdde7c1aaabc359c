/*
 * Request body sending a single email address under the Email key.
 */
package com.galbero.natbase.data.network.entity

import com.google.gson.annotations.SerializedName

data class EmailBody(
        @SerializedName("Email") val email: String
)
