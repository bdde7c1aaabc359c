/*
 * Turns a JSON object keyed by channel into a map from each key to its list of Epg entries, one
 * entry per key.
 */
package com.galbero.natbase.data.network.entity

import com.galbero.natbase.data.entity.Epg
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class NearEpgResponseDeserializer : JsonDeserializer<NearEpgResponseResult> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): NearEpgResponseResult {
        // Captures the generic List<Epg> type so element types survive deserialization.
        val listOfEpg = object : TypeToken<List<Epg>>() {}.type
        val res = NearEpgResponseResult(mutableMapOf())
        // A null or non-object input throws here.
        val jsonObj = json!!.asJsonObject

        jsonObj.keySet().forEach {
            res.epgByChannel[it] = context!!.deserialize(jsonObj.get(it), listOfEpg)
        }

        return res
    }
}
