/*
 * Holds a mutable name and value string pair that can be parcelled between Android components.
 */
package com.galbero.natbase.data.entity

import android.os.Parcel
import android.os.Parcelable

data class DataParameter(var name:String,  var value: String) : Parcelable {
    /**
     * Reads name then value, the order writeToParcel uses. A null string read back throws through
     * !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DataParameter> {
        override fun createFromParcel(parcel: Parcel): DataParameter {
            return DataParameter(parcel)
        }

        override fun newArray(size: Int): Array<DataParameter?> {
            return arrayOfNulls(size)
        }
    }
}
