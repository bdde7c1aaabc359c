/*
 * Carries a type tag and a Parcelable info payload to the player through intents. Writing puts the
 * type first, then the info's canonical class name, then the info itself. The parcel constructor
 * reads these back in the same order and uses the named class's loader to restore the info.
 * CREATOR handles unparceling and also builds channel and VOD items with their fixed type tags.
 */
package app.liveplayer

import android.os.Parcel
import android.os.Parcelable
import com.galbero.nat.obretro.data.entity.ObretroVodItemInfo
import com.galbero.natbase.data.entity.ChannelInfo

class PlayerItem : Parcelable {
    val type: String
    val info: Parcelable

    constructor(type: String, info: Parcelable) {
        this.type = type
        this.info = info
    }

    /**
     * Fails with a RuntimeException if the named class cannot be loaded, and with a
     * NullPointerException on the !! checks if the type, class name or info comes back null.
     */
    constructor(parcel: Parcel) {
        this.type = parcel.readString()!!
        // The info's class name precedes it so that its class loader can be resolved.
        val infoClass = parcel.readString()!!
        try {
            this.info = parcel.readParcelable<Parcelable>(Class.forName(infoClass).getClassLoader())!!
        } catch (e: ClassNotFoundException) {
            throw RuntimeException(e)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.type)
        // This order must match the reads in the parcel constructor, or the type, the class name
        // and the info will be read out of step.
        parcel.writeString(this.info.javaClass.getCanonicalName())
        parcel.writeParcelable(this.info, flags)
    }

    class PlayerItemCreator : Parcelable.Creator<PlayerItem> {
        override fun createFromParcel(parcel: Parcel): PlayerItem = PlayerItem(parcel)

        override fun newArray(size: Int): Array<PlayerItem?> {
            return arrayOfNulls(size)
        }

        fun createChannelItem(id: String, provider: String, providers: List<String>): PlayerItem {
            return PlayerItem(
                "channel",
                ChannelInfo(id, provider, providers)
            )
        }

        fun createVodItem(info: ObretroVodItemInfo): PlayerItem {
            return PlayerItem(
                "obretro_vod",
                info
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: PlayerItemCreator = PlayerItemCreator()
    }
}
