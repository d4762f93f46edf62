/*
 * Parcelable data for a thermostat event shown to the user. It carries a device id, an icon, three
 * texts, flags for confirming setpoint up and down actions, and a list of integers for mode
 * opt-outs. writeToParcel and the parcel constructor must keep the same field order. Booleans are
 * stored as single bytes, and readIcon reads the icon back as an index into the BackendImagesEnum
 * values.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.businessobject

import android.os.Parcel
import android.os.Parcelable

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.BackendImagesEnum
import com.lorvirio.alarmmobile.android.util.ParcelableKt
import com.lorvirio.alarmmobile.android.util.writeEnum

data class ThermostatEventTransparencyItem(var deviceId: Int = -1, var icon: BackendImagesEnum = BackendImagesEnum.NOT_SET , var shortEventDescriptionText: String = "" , var eventDescriptionText: String = "", var optOutConfirmationText: String = "", var confirmationSetpointUpAction : Boolean = false , var confirmationSetpointDownAction : Boolean = false, var confirmModeOptOuts : ArrayList<Int> = arrayListOf()) : ParcelableKt {
    /**
     * Null strings from the parcel become empty strings, and any nonzero byte reads as true.
     */
    constructor(parcel: Parcel) :
            this(parcel.readInt(), readIcon(parcel), parcel.readString()?: "" , parcel.readString() ?: "" , parcel.readString() ?: "" , parcel.readByte() != 0.toByte() , parcel.readByte() != 0.toByte() , ArrayList<Int>().apply{
                // readList fills the new ArrayList in place, and apply returns that filled list as
                // the last argument.
                parcel.readList(this, List::class.java.classLoader)})

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(deviceId)
            writeEnum(icon)
            writeString(shortEventDescriptionText)
            writeString(eventDescriptionText)
            writeString(optOutConfirmationText)
            // Each boolean is written as one byte, 1 or 0, which the constructor's nonzero checks
            // turn back into true or false.
            writeByte((if (confirmationSetpointUpAction) 1 else 0).toByte())
            writeByte((if (confirmationSetpointDownAction) 1 else 0).toByte())
            writeList(confirmModeOptOuts)
        }
        }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ThermostatEventTransparencyItem> {
            override fun createFromParcel(parcel: Parcel) = ThermostatEventTransparencyItem(parcel)
            override fun newArray(size: Int) = arrayOfNulls<ThermostatEventTransparencyItem>(size)
        }

        /**
         * A negative index gives NOT_SET. For example, -1 gives NOT_SET, while 0 gives the first
         * enum constant.
         */
        private fun readIcon(parcel: Parcel) : BackendImagesEnum {
            val ordinal = parcel.readInt()

            return if (ordinal >= 0) BackendImagesEnum.values()[ordinal] else BackendImagesEnum.NOT_SET
        }
    }
}
