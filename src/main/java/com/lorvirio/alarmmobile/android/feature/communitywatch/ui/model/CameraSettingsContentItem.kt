/*
 * Turns one camera's settings into a UI item that can be written to a Parcel. It is built either
 * from a CameraSettingsItem plus an overlay flag, or from explicit values. writeToParcel and the
 * Parcel constructor must keep the same field order. CREATOR feeds the Parcel constructor when
 * Android rebuilds the item. equals and hashCode cover all six fields, including the private model
 * and showOverlay.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.model

import android.os.Parcel
import android.os.Parcelable
import com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject.CameraSettingsItem
import com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject.OptInEnum
import com.lorvirio.alarmmobile.android.util.ParcelableKt

class CameraSettingsContentItem: ParcelableKt {

    val id: Int
    val description: String
    /**
     * Private, so it is reachable only through equals, hashCode, toString and the Parcel round
     * trip.
     */
    private val model: Int
    val optIn: OptInEnum
    val thumbNailUrl: String
    val showOverlay: Boolean

    constructor(item: CameraSettingsItem, showOverlay: Boolean) {
        this.id = item.id
        this.description = item.description
        this.model = item.model
        this.optIn = item.optIn
        this.thumbNailUrl = item.thumbNailUrl
        this.showOverlay = showOverlay
    }

    /**
     * Every parameter has a default, so CameraSettingsContentItem() yields id -1, model -1, empty
     * strings, TYPE_NOT_SET and showOverlay false.
     */
    constructor(id: Int = -1, description: String = "", model: Int = -1, optIn: OptInEnum =  OptInEnum.TYPE_NOT_SET, thumbNailUrl: String = "", showOverlay: Boolean = false) {
        this.id = id
        this.description = description
        this.model = model
        this.optIn = optIn
        this.thumbNailUrl = thumbNailUrl
        this.showOverlay = showOverlay
    }

    // showOverlay is not parcelled and falls back to its default
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readInt(),
            OptInEnum.Converter.fromInt(parcel.readInt()) ?: OptInEnum.TYPE_NOT_SET,
            parcel.readString() ?: "") {
    }

    /**
     * Writes in the exact order the Parcel constructor reads: id, description, model, optIn as its
     * int value, then thumbNailUrl. Since showOverlay is not written, an item with showOverlay
     * true does not equal its unparcelled copy.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(description)
        dest.writeInt(model)
        dest.writeInt(optIn.value)
        dest.writeString(thumbNailUrl)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is CameraSettingsContentItem ->
                when {
                    this.id != other.id -> false
                    this.description != other.description -> false
                    this.model != other.model -> false
                    this.optIn != other.optIn -> false
                    this.thumbNailUrl != other.thumbNailUrl -> false
                    this.showOverlay != other.showOverlay -> false
                    else -> true
                }
            else -> false
        }
    }

    override fun hashCode(): Int {
        // Folds the fields in the same order equals checks them, using the 31 multiplier, so equal
        // items give equal hashes. For id 2, the next step gives 62 plus the description hash.
        var result = id
        result = 31 * result + description.hashCode()
        result = 31 * result + model
        result = 31 * result + optIn.hashCode()
        result = 31 * result + thumbNailUrl.hashCode()
        result = 31 * result + (if (showOverlay) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "CameraSettingsContentItem(id=$id, description=$description, model=$model, optIn=$optIn, thumbNailUrl=$thumbNailUrl, showOverlay=$showOverlay)"
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CameraSettingsContentItem> {
            override fun createFromParcel(parcel: Parcel): CameraSettingsContentItem {
                return CameraSettingsContentItem(parcel)
            }

            override fun newArray(size: Int): Array<CameraSettingsContentItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
