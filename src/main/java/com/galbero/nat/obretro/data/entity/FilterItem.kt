/*
 * Common shape of the filter entities: an id, a display title and request parameters.
 */
package com.galbero.nat.obretro.data.entity

import com.galbero.natbase.data.entity.DataParameter

interface FilterItem {

    val id: String
    val title: String

    val params: List<DataParameter>

}
