/*
 * The command carries no state. It writes nothing to the parcel and reads nothing back, so every
 * instance means the same.
 */
package app.command

import android.os.Parcel
import android.os.Parcelable

/**
 * Retry of the start-up load, carried by the general error dialog.
 */
class GeneralErrorCommand() : Command {

    /**
     * Reads nothing, which matches the empty writeToParcel.
     */
    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents() = 0

    /**
     * Named CREATOR so that Kotlin emits the static CREATOR field that Parcelable unpacking looks
     * up.
     */
    companion object CREATOR : Parcelable.Creator<GeneralErrorCommand> {
        override fun createFromParcel(parcel: Parcel) = GeneralErrorCommand(parcel)

        override fun newArray(size: Int): Array<GeneralErrorCommand?> = arrayOfNulls(size)
    }
}
