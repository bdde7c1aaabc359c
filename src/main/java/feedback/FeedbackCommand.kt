/*
 * A parcelable command carrying one feedback text, which is the only thing written to the parcel
 * and read back through the CREATOR by the Parcel constructor.
 */
package feedback

import android.os.Parcel
import android.os.Parcelable
import app.command.Command

internal class FeedbackCommand(val text: String) : Command {

    /**
     * The !! throws if the string read from the parcel is null.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(text)

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<FeedbackCommand> {
        override fun createFromParcel(parcel: Parcel) = FeedbackCommand(parcel)

        override fun newArray(size: Int): Array<FeedbackCommand?> = arrayOfNulls(size)
    }
}
