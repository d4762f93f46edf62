/*
 * Holds a candidate connection's command type, IP, port and priority, and parcels them as int,
 * string, string, int. The Parcel constructor must read them in exactly that order.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject

import android.os.Parcel
import android.os.Parcelable
import com.lorvirio.alarmmobile.android.util.ParcelableKt

/**
 * The defaults are commandType 4, empty ip and port, and priority 0. ip and port stay nullable
 * because Parcel.readString can return null.
 */
data class PotentialConnectionInfo(var commandType: Int = 4,
                                   var ip: String? = "",
                                   var port: String? = "",
                                   var priority: Int = 0) : ParcelableKt {

    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readInt())

    companion object CREATOR : Parcelable.Creator<PotentialConnectionInfo> {
        override fun createFromParcel(parcel: Parcel) = PotentialConnectionInfo(parcel)
        override fun newArray(size: Int): Array<PotentialConnectionInfo?> = arrayOfNulls(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(this.commandType)
        parcel.writeString(this.ip)
        parcel.writeString(this.port)
        parcel.writeInt(this.priority)
    }

    override fun describeContents(): Int {
        return 0
    }
}
