/*
 * The command carries no state; parcelling writes and reads nothing, so the command's type alone
 * tells the receiver what to do.
 */
package app.command

import android.os.Parcel
import android.os.Parcelable

/**
 * Opens the profile once the sign-in that it waits for is done.
 */
class OpenProfileCommand() : Command {

    /**
     * The parcel is ignored, since writeToParcel puts nothing into it.
     */
    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents() = 0

    /**
     * The companion's name gives the static CREATOR field that Android needs to unparcel this
     * class.
     */
    companion object CREATOR : Parcelable.Creator<OpenProfileCommand> {
        override fun createFromParcel(parcel: Parcel) = OpenProfileCommand(parcel)

        override fun newArray(size: Int): Array<OpenProfileCommand?> = arrayOfNulls(size)
    }
}
