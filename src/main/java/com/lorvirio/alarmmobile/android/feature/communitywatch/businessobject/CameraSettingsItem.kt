/*
 * Describes one camera's community watch settings and lets it pass between Android components as a
 * Parcelable. writeToParcel writes five fields in a fixed order, the Parcel constructor reads them
 * back in that same order, and CREATOR hands that constructor to the framework.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject

import android.os.Parcel
import android.os.Parcelable
import com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject.OptInEnum.TYPE_NOT_SET
import com.lorvirio.alarmmobile.android.util.ParcelableKt

data class CameraSettingsItem(

        var id: Int = 0,
        var description: String = "",
        var model: Int = -1,
        var optIn: OptInEnum = TYPE_NOT_SET,
        var thumbNailUrl: String = ""

) : ParcelableKt {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CameraSettingsItem> = object : Parcelable.Creator<CameraSettingsItem> {
            override fun createFromParcel(source: Parcel): CameraSettingsItem {
                return CameraSettingsItem(source)
            }

            override fun newArray(size: Int): Array<CameraSettingsItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads must follow writeToParcel's order exactly; null strings become "" and an unknown
     * opt-in code, such as 7, falls back to TYPE_NOT_SET.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readInt(),
            OptInEnum.Converter.fromInt(parcel.readInt()) ?: TYPE_NOT_SET,
            parcel.readString() ?: ""
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(description)
        dest.writeInt(model)
        // The enum is stored as its numeric value, so 2 is read back as TYPE_PROMPT.
        dest.writeInt(optIn.value)
        dest.writeString(thumbNailUrl)
    }
}
