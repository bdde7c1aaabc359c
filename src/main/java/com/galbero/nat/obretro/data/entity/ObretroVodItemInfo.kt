/*
 * Packs an item id, film or trailer flags and optional season and episode numbers into an Android
 * Parcel. The Parcel constructor must read values in the same order that writeToParcel writes
 * them.
 */
package com.galbero.nat.obretro.data.entity

import android.os.Parcel
import android.os.Parcelable

data class ObretroVodItemInfo(
    val id: String,
    val isSerial: Boolean = false,
    val isTrailer: Boolean = false,
    val seasonNumber: Int? = null,
    val episodeNumber: Int? = null
): Parcelable {
    val isFilm
        get() = !isSerial

    /**
     * Reads the id, then both flags, then both numbers; because writeValue keeps null, absent
     * numbers come back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // Each flag is written as 1 or 0, and the reader treats any nonzero byte as true.
        parcel.writeByte(if (isSerial) 1 else 0)
        parcel.writeByte(if (isTrailer) 1 else 0)
        parcel.writeValue(seasonNumber)
        parcel.writeValue(episodeNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<ObretroVodItemInfo> {
        override fun createFromParcel(parcel: Parcel): ObretroVodItemInfo {
            return ObretroVodItemInfo(parcel)
        }

        override fun newArray(size: Int): Array<ObretroVodItemInfo?> {
            return arrayOfNulls(size)
        }
    }
}
