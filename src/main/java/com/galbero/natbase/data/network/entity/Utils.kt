/*
 * Query parameter names and helpers that turn a block's data parameters into a name-to-value map.
 */
package com.galbero.natbase.data.network.entity

import com.galbero.natbase.data.entity.Block
import com.galbero.natbase.data.entity.DataParameter

const val HTTP_PARAM_PAGE = "page"
const val HTTP_PARAM_LIMIT = "limit"

fun Block?.getParamsMap(): Map<String, String> {
    // A null block gives an empty map.
    return if (this == null) emptyMap() else dataParameters.getParamsMap()
}

fun List<DataParameter>?.getParamsMap(): Map<String, String> {
    if (this.isNullOrEmpty()) return emptyMap()
    // For duplicate names the last value wins, e.g. a=1 then a=2 gives a to 2.
    return mapOf(*this.map { it.name to it.value }.toTypedArray())
}
