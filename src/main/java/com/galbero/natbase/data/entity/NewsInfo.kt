/*
 * Carries a news id between Android components as a Parcelable, writing and reading its one string
 * field.
 */
package com.galbero.natbase.data.entity

import android.os.Parcel
import android.os.Parcelable

data class NewsInfo(
    val newsId: String
) : Parcelable {
    /**
     * Throws if the parcel holds a null string; writeToParcel only ever writes the non-null
     * newsId, so parcels it produced read back intact.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(newsId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewsInfo> {
        override fun createFromParcel(parcel: Parcel): NewsInfo {
            return NewsInfo(parcel)
        }

        override fun newArray(size: Int): Array<NewsInfo?> {
            return arrayOfNulls(size)
        }
    }
}
