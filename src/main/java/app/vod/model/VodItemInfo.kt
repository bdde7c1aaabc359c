/*
 * Makes the play target Parcelable by hand. The Parcel constructor must read the fields in the
 * order writeToParcel writes them, or the values come back shifted.
 */
package app.vod.model

import android.os.Parcel
import android.os.Parcelable

/**
 * What the "vod" player plays: the episode episodeId of season seasonNumber of the item slug
 * (the item's id).
 */
data class VodItemInfo(
    val slug: String,
    val seasonNumber: Int? = null,
    val episodeId: String? = null
) : Parcelable {

    /**
     * readString()!! throws on a null slug, which writeToParcel cannot produce because slug is
     * non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(slug)
        // writeValue tags the boxed Int, so a null season survives the round trip; readValue
        // returns null or an Int, and the as? cast keeps it.
        parcel.writeValue(seasonNumber)
        parcel.writeString(episodeId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Android finds a Parcelable's creator through a static field of that
     * name.
     */
    companion object CREATOR : Parcelable.Creator<VodItemInfo> {
        override fun createFromParcel(parcel: Parcel): VodItemInfo {
            return VodItemInfo(parcel)
        }

        override fun newArray(size: Int): Array<VodItemInfo?> {
            return arrayOfNulls(size)
        }
    }
}
