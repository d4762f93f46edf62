/*
 * Parcelable command that ties a thermostat event transparency item to two flags,
 * setpointIncreased and upperBoundClicked. The thermostat id is taken from the item's device id.
 * The item is written first, then the two booleans, and the parcel constructor must read them back
 * in that same order.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.businessobject

import android.os.Parcel
import android.os.Parcelable

import com.lorvirio.alarmmobile.android.util.ParcelableKt
import com.lorvirio.alarmmobile.android.util.compatReadBoolean
import com.lorvirio.alarmmobile.android.util.compatWriteBoolean

data class ThermostatEventTransparencyCommand(val thermostatEventTransparencyItem: ThermostatEventTransparencyItem, val setpointIncreased: Boolean, val upperBoundClicked: Boolean) : ParcelableKt {
    /**
     * Set once at construction. Because deviceId is a var on the item, later changes to the item
     * do not show up here.
     */
    val thermostatId: Int = thermostatEventTransparencyItem.deviceId

    /**
     * A null item read from the parcel is replaced by a default item, so thermostatId becomes -1.
     */
    constructor(parcel: Parcel) :
            this(parcel.readParcelable(ThermostatEventTransparencyItem::class.java.classLoader) ?: ThermostatEventTransparencyItem() ,
                    parcel.compatReadBoolean() , parcel.compatReadBoolean())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(thermostatEventTransparencyItem, flags)
        parcel.compatWriteBoolean(setpointIncreased)
        parcel.compatWriteBoolean(upperBoundClicked)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable mechanism looks
         * up by that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ThermostatEventTransparencyCommand> = object : Parcelable.Creator<ThermostatEventTransparencyCommand> {
            override fun createFromParcel(parcel: Parcel): ThermostatEventTransparencyCommand {
                return ThermostatEventTransparencyCommand(parcel)
            }

            override fun newArray(size: Int): Array<ThermostatEventTransparencyCommand?> {
                return arrayOfNulls(size)
            }

        }
    }
}
