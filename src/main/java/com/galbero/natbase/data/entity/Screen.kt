/*
 * Holds a screen title and its list of Block items, passed between Android components as a
 * Parcelable; the default values give an empty screen.
 */
package com.galbero.natbase.data.entity

import android.os.Parcel
import android.os.Parcelable

data class Screen(
    val title: String = "",
    val blocks: List<Block> = emptyList()
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them, title then typed list, with Block's
     * creator rebuilding each element; a null string or list would throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.createTypedArrayList(Block)!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeTypedList(blocks)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Screen> {
        override fun createFromParcel(parcel: Parcel): Screen {
            return Screen(parcel)
        }

        override fun newArray(size: Int): Array<Screen?> {
            return arrayOfNulls(size)
        }
    }
}
