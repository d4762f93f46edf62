/*
 * Describes a launcher shortcut that drives a single gate toward a desired state. It stores the
 * gate id and that state, and exposes both through the generic open/close getters of
 * OpenCloseDeviceShortcutDetails. A desired state of 3 selects the open label and icons, and every
 * other value selects the close ones. Both fields are written to Intent extras by getExtras and
 * read back by the Intent constructor under the same keys. They are also appended to a Parcel
 * after the base fields, in the same order the Parcel constructor reads them.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GateShortcutDetails : OpenCloseDeviceShortcutDetails {

    @SerializedName("GateId")
    @Expose
    private var gateId: Int = 0

    @SerializedName("GateState")
    @Expose
    private var gateDesiredState: Int = 0

    @JvmOverloads
    constructor(
        context: Context,
        type: Int,
        customerId: Int,
        position: Int,
        systemName: String,
        gateItem: GateItem,
        gateDesiredState: Int
    ) : super(
        type,
        customerId,
        position,
        systemName
    ) {
        // Including the desired state keeps open and close shortcuts for the same gate distinct:
        // customer 5, gate 7 and state 3 give "5-7-3".
        mId = "$customerId-${gateItem.id}-$gateDesiredState"
        // desired state 3 means open
        if (gateDesiredState == 3) {
            mName = String.format(context.getString(R.string.shortcuts_open), gateItem.gateName)
        } else {
            // Any desired state other than 3 takes the close label.
            mName = String.format(context.getString(R.string.shortcuts_close), gateItem.gateName)
        }
        gateId = gateItem.id
        this.gateDesiredState = gateDesiredState
    }

    constructor(intent: Intent) : super() {
        mId = intent.getStringExtra("SHORTCUT_ID")
        mType = 9
        // A missing extra gives -1 for both fields rather than the field default of 0. A state of
        // -1 then selects the close icons.
        gateId = intent.getIntExtra("SHORTCUT_GATE_ID", -1)
        gateDesiredState = intent.getIntExtra("SHORTCUT_GATE_DESIRED_STATE", -1)
    }

    // deep-ish copy
    private constructor(original: GateShortcutDetails) : super(original) {
        gateId = original.gateId
        gateDesiredState = original.gateDesiredState
    }

    private constructor(`in`: Parcel) : super(`in`) {
        // Reads the fields in the order writeToParcel writes them: gate id first, then desired
        // state.
        gateId = `in`.readInt()
        gateDesiredState = `in`.readInt()
    }

    /**
     * Supplies the gate id as the generic device id that the open/close base type asks for.
     */
    override fun getOpenCloseDeviceId(): Int {
        return gateId
    }

    override fun getOpenCloseDeviceDesiredState(): Int {
        return gateDesiredState
    }

    override fun getExtraActivity(): Int {
        return 41
    }

    @DrawableRes
    override fun getIconResId(isShortcut: Boolean): Int {
        // Yields four possible icons, chosen by whether the icon is for a launcher shortcut and
        // whether the state is 3.
        return if (isShortcut) {
            if (gateDesiredState == 3) {
                R.drawable.icn_shortcut_gate_open
            } else {
                R.drawable.icn_shortcut_gate_close
            }
        } else {
            if (gateDesiredState == 3) {
                R.drawable.icn_gate_open_green
            } else {
                R.drawable.icn_gate_closed_red
            }
        }
    }

    override fun isConfigurable(): Boolean {
        return false
    }

    override fun copy(): ShortcutDetails {
        return GateShortcutDetails(this)
    }

    override fun getExtras(): Bundle =
        super.getExtras().apply {
            // Uses the same keys the Intent constructor reads, so the id and state survive a round
            // trip through the launch Intent.
            putInt("SHORTCUT_GATE_ID", gateId)
            putInt("SHORTCUT_GATE_DESIRED_STATE", gateDesiredState)
        }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        // Appended after the base fields, in the order the private Parcel constructor expects.
        out.writeInt(gateId)
        out.writeInt(gateDesiredState)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GateShortcutDetails> =
            object : Parcelable.Creator<GateShortcutDetails> {
                override fun createFromParcel(`in`: Parcel): GateShortcutDetails? {
                    return GateShortcutDetails(`in`)
                }

                override fun newArray(size: Int): Array<GateShortcutDetails?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
