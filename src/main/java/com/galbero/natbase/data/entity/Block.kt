/*
 * Block is a Room entity and a Parcelable record for one screen block, and Gson reads it from JSON
 * through its serialized names. Its type string, compared with the constants in BlockKt, decides
 * whether the block is supported and whether it loads more content. The parcel constructor reads
 * fields in exactly the order writeToParcel writes them, so the two must change together.
 */
package com.galbero.natbase.data.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * Основная рабочая сущность. Содержит все данные для экрана и отображения блоков.
 * Имеет от 0 до n вложенных элементов.
 */
@Entity(tableName = "block")
data class Block(
        @PrimaryKey
        val id: String,
        val title: String?,
        val type: String,
        val layout: String,
        val image: String?,
        @SerializedName("play") val playImage: String?,
        @SerializedName("hide_button") val hideButton: Boolean?,
        @SerializedName("data_parameters")
        @ColumnInfo(name = "data_parameters")
        val dataParameters: List<DataParameter>? = null
) : Parcelable {
    /**
     * Returns the value of the first parameter whose name matches, or null when there are no
     * parameters or none match.
     */
    fun getDataParameter(name: String): String? = dataParameters?.find {
        it.name == name
    }?.value

    /**
     * True only when image holds at least one non-whitespace character, so "" and " " both count
     * as no image.
     */
    val hasImage: Boolean
        get() = !(image == null || image.isBlank())

    /**
     * All seven types here are also in supported, whereas the button, contact, banner, title,
     * advert and survey types are supported but not loadable.
     */
    val loadable: Boolean
        get() = type == BLOCK_TYPE_LIVE
                || type == BLOCK_TYPE_EPG
                || type == BLOCK_TYPE_NEWS
                || type == BLOCK_TYPE_CONTENT_OBRETRO_V1
                || type == BLOCK_TYPE_PROFILE
                || type == BLOCK_TYPE_LIVE_MULTIPLE
                || type == BLOCK_TYPE_VOD

    val supported: Boolean
        get() = type == BLOCK_TYPE_NEWS
                || type == BLOCK_TYPE_EPG
                || type == BLOCK_TYPE_LIVE
                || type == BLOCK_TYPE_TITLE
                || type == BLOCK_TYPE_WHATSAPP
                || type == BLOCK_TYPE_EMAIL
                || type == BLOCK_TYPE_CALL
                || type == BLOCK_TYPE_EPG_BUTTON
                || type == BLOCK_TYPE_LINK_BUTTON
                || type == BLOCK_TYPE_ADV
                || type == BLOCK_TYPE_SURVEY
                || type == BLOCK_TYPE_CONTENT_OBRETRO_V1
                || type == BLOCK_TYPE_PROFILE
                || type == BLOCK_TYPE_LIVE_MULTIPLE
                || type == BLOCK_TYPE_VOD
                || type == BLOCK_TYPE_BANNER_LINK

    /**
     * The !! on id, type and layout throws if the parcel holds null there. hideButton goes through
     * readValue so that null survives, and a list written as null reads back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.createTypedArrayList(DataParameter.CREATOR)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(type)
        parcel.writeString(layout)
        parcel.writeString(image)
        parcel.writeString(playImage)
        parcel.writeValue(hideButton)
        parcel.writeTypedList(dataParameters)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * It is named CREATOR so the Android framework finds it as the static Parcelable creator.
     */
    companion object CREATOR : Parcelable.Creator<Block> {
        override fun createFromParcel(parcel: Parcel): Block {
            return Block(parcel)
        }

        override fun newArray(size: Int): Array<Block?> {
            return arrayOfNulls(size)
        }
    }


}
