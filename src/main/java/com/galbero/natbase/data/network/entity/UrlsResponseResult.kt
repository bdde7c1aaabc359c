/*
 * Result payload listing API urls with current and minimum client version numbers.
 */
package com.galbero.natbase.data.network.entity

import com.galbero.natbase.data.entity.ApiUrl
import com.google.gson.annotations.SerializedName

class UrlsResponseResult {
    @SerializedName("ApiUrls")
    var apiUrls: List<ApiUrl>? = null

    @SerializedName("CurrentClientVersion")
    var currentClientVersion: Int = 0

    @SerializedName("MinimumClientVersion")
    var minimumClientVersion: Int = 0
}
