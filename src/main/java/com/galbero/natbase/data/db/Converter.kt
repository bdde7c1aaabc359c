/*
 * Converts entity fields to and from JSON text through Gson so Room can keep lists in single
 * columns, and turns dates into epoch millisecond timestamps. Null or empty text always reads back
 * as a null list, while the list writers differ on whether an empty list becomes null or "[]".
 */
package com.galbero.natbase.data.db

import androidx.room.TypeConverter
import com.galbero.natbase.data.entity.DataParameter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date

object Converter {

    @TypeConverter
    @JvmStatic
    fun listToJson(list: List<Any?>?): String? = list?.let { Gson().toJson(it) }

    @TypeConverter
    @JvmStatic
    fun intListFromJson(s: String?): List<Int>? = if (s.isNullOrEmpty()) {
        null
    } else {
        Gson().fromJson(s, object : TypeToken<ArrayList<Int>>() {}.type)
    }

    @TypeConverter
    @JvmStatic
    fun stringListFromJson(s: String?): List<String>? = if (s.isNullOrEmpty()) {
        null
    } else {
        Gson().fromJson(s, object : TypeToken<ArrayList<String>>() {}.type)
    }

    @TypeConverter
    @JvmStatic
    fun collectionToJson(list: List<Any?>?): String? {
        // An empty list is stored as "[]", so NOT NULL columns accept it and read back empty.
        return if (list != null) {
            Gson().toJson(list)
        } else {
            null
        }
    }

    /**
     * A null or empty list is stored as null, so reading it back gives null rather than an empty
     * list.
     */
    @TypeConverter
    @JvmStatic
    fun dataParameterListToJson(list: List<DataParameter>?): String? =
        if (list.isNullOrEmpty()) null else Gson().toJson(list)

    @TypeConverter
    @JvmStatic
    fun dataParameterListFromJson(s: String?): List<DataParameter>? = if (s.isNullOrEmpty()) {
        null
    } else {
        Gson().fromJson(s, DataParameterListType().type)
    }

    @TypeConverter
    @JvmStatic
    fun dateToTimestamp(date: Date?): Long? = date?.time

    /**
     * This named subclass keeps the generic element type, so Gson builds DataParameter objects
     * instead of untyped maps.
     */
    private class DataParameterListType : TypeToken<ArrayList<DataParameter>>()
}
