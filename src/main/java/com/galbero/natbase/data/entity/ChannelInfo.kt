/*
 * Bundles a channel id, one provider and the full provider list as a Parcelable so they can travel
 * in an Intent or Bundle.
 */
package com.galbero.natbase.data.entity

import android.os.Parcel
import android.os.Parcelable

data class ChannelInfo(val id:String, val provider: String,  val providers: List<String>) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them. Changing the order on one side
     * breaks the other, and a null read here throws through !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.createStringArrayList()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(provider)
        parcel.writeStringList(providers)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChannelInfo> {
        override fun createFromParcel(parcel: Parcel): ChannelInfo {
            return ChannelInfo(parcel)
        }

        override fun newArray(size: Int): Array<ChannelInfo?> {
            return arrayOfNulls(size)
        }
    }
}
