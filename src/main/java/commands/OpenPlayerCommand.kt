/*
 * Wraps one ObretroVodItemInfo as a Command that can travel through a Parcel, for example inside a
 * fragment's arguments Bundle. Equality, hash and string form all come from info alone. The parcel
 * holds only that one value: writeToParcel writes it, and CREATOR reads it back through the Parcel
 * constructor.
 */
package commands

import android.os.Parcel
import android.os.Parcelable
import com.galbero.nat.obretro.data.entity.ObretroVodItemInfo
import app.command.Command

class OpenPlayerCommand constructor(val info: ObretroVodItemInfo) : Command {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OpenPlayerCommand) return false

        if (info != other.info) return false

        return true
    }

    override fun hashCode(): Int {
        return info.hashCode()
    }

    override fun toString(): String {
        return "OpenPlayerCommand(info=$info)"
    }

    /**
     * Reads info with the ObretroVodItemInfo class loader. The parcel must hold a non-null value,
     * because a null read fails the !! check.
     */
    constructor(parcel: Parcel) : this(parcel.readParcelable<ObretroVodItemInfo>(
        ObretroVodItemInfo::class.java.classLoader)!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(info, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OpenPlayerCommand> {
        override fun createFromParcel(parcel: Parcel): OpenPlayerCommand {
            return OpenPlayerCommand(parcel)
        }

        override fun newArray(size: Int): Array<OpenPlayerCommand?> {
            return arrayOfNulls(size)
        }
    }
}
