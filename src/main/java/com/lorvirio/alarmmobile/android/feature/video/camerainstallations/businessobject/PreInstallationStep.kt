/*
 * Holds one pre-installation screen's title, body, image location and link. It parcels them as
 * three strings followed by a nested LinkInfo, and the Parcel constructor reads them back in that
 * same order.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject

import android.os.Parcel
import android.os.Parcelable
import com.lorvirio.alarmmobile.android.util.ParcelableKt
import com.lorvirio.alarmmobile.android.util.readStringOrEmpty

data class PreInstallationStep(var title: String = "",
                               var body: String = "",
                               var imageLocation: String = "",
                               var linkInfo: LinkInfo = LinkInfo()) : ParcelableKt {

    /**
     * The nested LinkInfo is read with LinkInfo's class loader. A null result falls back to an
     * empty LinkInfo, so linkInfo is never null.
     */
    constructor(parcel: Parcel) : this(parcel.readStringOrEmpty(), parcel.readStringOrEmpty(), parcel.readStringOrEmpty(), parcel.readParcelable<LinkInfo>(LinkInfo::class.java.classLoader)
            ?: LinkInfo())

    companion object CREATOR : Parcelable.Creator<PreInstallationStep> {
        override fun createFromParcel(parcel: Parcel) = PreInstallationStep(parcel)

        override fun newArray(size: Int): Array<PreInstallationStep?> = arrayOfNulls(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.title)
        parcel.writeString(this.body)
        parcel.writeString(this.imageLocation)
        // Writing the link last matches the Parcel constructor, which reads the nested LinkInfo
        // after the three strings.
        parcel.writeParcelable(this.linkInfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
