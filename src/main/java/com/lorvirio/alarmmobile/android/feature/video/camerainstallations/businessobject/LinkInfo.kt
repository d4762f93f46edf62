/*
 * Holds a link's display text and URL and carries them through a Parcel. The Parcel constructor
 * reads the two strings in the order writeToParcel writes them.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject

import android.os.Parcel
import android.os.Parcelable
import com.lorvirio.alarmmobile.android.util.ParcelableKt
import com.lorvirio.alarmmobile.android.util.readStringOrEmpty

data class LinkInfo(val lintText: String = "", val linkUrl: String = "") : ParcelableKt {

    constructor(parcel: Parcel) : this(parcel.readStringOrEmpty(), parcel.readStringOrEmpty())

    companion object CREATOR : Parcelable.Creator<LinkInfo> {
        override fun createFromParcel(parcel: Parcel) = LinkInfo(parcel)
        override fun newArray(size: Int): Array<LinkInfo?> = arrayOfNulls(size)
    }

    /**
     * The text must be written before the URL; if this order changes, the two fields come back
     * swapped.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.lintText)
        parcel.writeString(this.linkUrl)
    }

    override fun describeContents(): Int {
        return 0
    }
}
