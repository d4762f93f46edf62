/*
 * Pairs an arming state with whether the system can be bypassed in that state, and carries the
 * pair through a Parcel. BypassOptionsButtonViewClickLogic scans a partition's list of these pairs
 * for that partition's current or desired state.
 */
package com.lorvirio.alarmmobile.android.feature.security.businessobject

import android.os.Parcel
import android.os.Parcelable
import com.lorvirio.alarmmobile.android.util.ParcelableKt
import com.lorvirio.alarmmobile.android.util.compatReadBoolean
import com.lorvirio.alarmmobile.android.util.compatWriteBoolean
import com.lorvirio.alarmmobile.android.util.readEnum
import com.lorvirio.alarmmobile.android.util.writeEnum

data class ArmingStateBypass(val armingState: ArmingStateEnum, val isSystemBypassible: Boolean) : ParcelableKt {

    /**
     * Writes the enum first and the flag second, and the Parcel constructor must read them back in
     * that same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeEnum(armingState)
        dest.compatWriteBoolean(isSystemBypassible)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ArmingStateBypass> = object : Parcelable.Creator<ArmingStateBypass> {
            override fun createFromParcel(source: Parcel): ArmingStateBypass = ArmingStateBypass(source)
            override fun newArray(size: Int): Array<ArmingStateBypass?> = arrayOfNulls(size)
        }
    }

    /**
     * Throws if the enum read back from the Parcel is null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readEnum<ArmingStateEnum>()!!,
            parcel.compatReadBoolean())
}
