package com.lorvirio.alarmmobile.android.feature.security.businessobject

import android.os.Parcel
import android.os.Parcelable
import com.lorvirio.alarmmobile.android.util.ParcelableKt
import com.lorvirio.alarmmobile.android.util.compatReadBoolean
import com.lorvirio.alarmmobile.android.util.compatWriteBoolean
import com.lorvirio.alarmmobile.android.util.readEnum
import com.lorvirio.alarmmobile.android.util.writeEnum
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** This class is special for the arming options list due to two of them (Bypass and Force)
 * containing encoded versions of mutually exclusive states. This means that their settings
 * can't just be blindly encoded and decoded into settings for the state of the arming options bitmask
 */
class ArmingOptionWithState (

        /** Representing the state of this user setting i.e. what the arming option is that is possible */
        @Expose @SerializedName("armingOptionEnum") var armingOptionEnum: ArmingOptionEnum = ArmingOptionEnum.BYPASS,
                                                                                /** Whether or not the user has selected this option to be set */
        @Expose @SerializedName("isSelected") var isSelected: Boolean = false) : ParcelableKt {

    /**
     * Returns a new instance with the same enum and flag, so editing the copy leaves this one
     * unchanged.
     */
    fun copy(): ArmingOptionWithState {
        return ArmingOptionWithState(armingOptionEnum, isSelected)
    }

    /**
     * Equal when the enum and the flag match, so a copy or a parcelled option equals the original.
     */
    override fun equals(other: Any?): Boolean {
        return other is ArmingOptionWithState && armingOptionEnum == other.armingOptionEnum && isSelected == other.isSelected
    }

    override fun hashCode(): Int {
        return 31 * armingOptionEnum.hashCode() + isSelected.hashCode()
    }

    /**
     * Field order here must match the Parcel constructor: the enum first, then the boolean.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeEnum(armingOptionEnum)
        dest.compatWriteBoolean(isSelected)
    }

    companion object {

        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable lookup
         * requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ArmingOptionWithState> = object : Parcelable.Creator<ArmingOptionWithState> {
            override fun createFromParcel(source: Parcel): ArmingOptionWithState = ArmingOptionWithState(source)
            override fun newArray(size: Int): Array<ArmingOptionWithState?> = arrayOfNulls(size)
        }
    }

    /**
     * The non-null assertion throws if the parcel holds no enum value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readEnum<ArmingOptionEnum>()!!,
            parcel.compatReadBoolean())
}
