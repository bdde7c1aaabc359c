/*
 * Makes a player item command parcelable by writing the item as its only field.
 */
package playercommand

import android.os.Parcel
import android.os.Parcelable
import app.command.Command
import app.liveplayer.PlayerItem

/**
 * Plays the item in the player; a dialog shown over the player hands it back through
 * onDialogAction.
 */
class ItemCommand(val item: PlayerItem) : Command {

    /**
     * Reads back what writeToParcel wrote, using PlayerItem's class loader, and the !! throws if
     * the parcel held null.
     */
    constructor(parcel: Parcel) : this(parcel.readParcelable<PlayerItem>(PlayerItem::class.java.classLoader)!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(item, flags)
    }

    override fun describeContents(): Int = 0

    /**
     * The companion is named CREATOR because the Parcelable contract looks it up under that name.
     */
    companion object CREATOR : Parcelable.Creator<ItemCommand> {
        override fun createFromParcel(parcel: Parcel): ItemCommand = ItemCommand(parcel)

        override fun newArray(size: Int): Array<ItemCommand?> = arrayOfNulls(size)
    }
}
