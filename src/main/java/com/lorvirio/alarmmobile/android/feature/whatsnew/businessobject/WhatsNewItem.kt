/*
 * Holds a title, a description and an image for a single what's-new entry, and can be passed
 * through a Parcel. The Parcel constructor must read the fields in the same order that
 * writeToParcel writes them: two strings, then the image.
 */
package com.lorvirio.alarmmobile.android.feature.whatsnew.businessobject

import android.os.Parcel
import android.os.Parcelable
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.BackendImagesEnum
import com.lorvirio.alarmmobile.android.util.ParcelableKt
import com.lorvirio.alarmmobile.android.util.writeEnum

data class WhatsNewItem(
    private var title: String = "",
    private var description: String = "",
    private var image: BackendImagesEnum = BackendImagesEnum.NOT_SET
) : ParcelableKt {

    /**
     * Reads the fields in the order writeToParcel wrote them; a null string becomes "".
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        // The image is stored by ordinal; a negative value means none
        parcel.readInt().let { if (it >= 0) BackendImagesEnum.values()[it] else null }!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(description)
        dest.writeEnum(image)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WhatsNewItem> =
            object : Parcelable.Creator<WhatsNewItem> {
                override fun createFromParcel(source: Parcel) = WhatsNewItem(source)
                // Android fills the returned array; it starts with every slot null.
                override fun newArray(size: Int): Array<WhatsNewItem?> = arrayOfNulls(size)
            }
    }
}
