/*
 * Builds a News item from a JSON object by reading fixed keys. Optional fields become null, and
 * the date is parsed into epoch milliseconds.
 */
package com.galbero.natbase.data.network.entity

import android.annotation.SuppressLint
import com.galbero.natbase.data.entity.News
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.text.SimpleDateFormat

class NewsDeserializer : JsonDeserializer<News?> {

    companion object {
        /**
         * The trailing z parses a general time zone name after the seconds.
         */
        @SuppressLint("SimpleDateFormat")
        val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz")
    }

    override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
    ): News? {

        // A missing element yields no News instead of throwing.
        json ?: return null

        val jobj = json.asJsonObject

        // Id and Name are required: a missing key makes the lookup null and the call throws.
        val id = jobj["Id"].asString
        // Active defaults to false when the key is absent.
        val isActive = jobj["Active"]?.asBoolean ?: false
        val title = jobj["Name"].asString
        val announce = jobj["Announce"]?.asString
        val description = jobj["Description"]?.asString
        val imageUrl = jobj["ImageLink"]?.asString
        val videoUrl = jobj["VideoLink"]?.asString
        // Parsed to epoch milliseconds; a missing or unparseable Date throws.
        val date = DATE_FORMAT.parse(jobj["Date"]?.asString).time

        return News(
                id = id,
                active = isActive,
                name = title,
                announce = announce,
                description = description,
                imageLink = imageUrl,
                videoLink = videoUrl,
                timestamp = date
        )
    }
}
