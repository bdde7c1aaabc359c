/*
 * Holds Epg lists per channel key, filled by the matching deserializer.
 */
package com.galbero.natbase.data.network.entity

import com.galbero.natbase.data.entity.Epg

class NearEpgResponseResult(
        val epgByChannel: MutableMap<String, List<Epg>>
)
