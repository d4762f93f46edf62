/*
 * Describes a launcher shortcut for a doorbell camera, identified by the camera's device id. An
 * instance is built in one of four ways: from camera data when the shortcut is created, from the
 * launching Intent, from a Parcel, or as a copy. The device id travels under the EXTRA_DEVICE_ID
 * key. getExtras writes it to that key and the Intent constructor reads it back. writeToParcel
 * appends it after the base fields, and the Parcel constructor reads it in that same order.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.util.ParcelableKt
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DoorbellShortcutDetails : BaseShortcutDetails, ParcelableKt {

    @SerializedName("DoorbellDeviceId")
    @Expose
    private var doorbellDeviceId = -1

    @JvmOverloads
    constructor(
        context: Context,
        type: Int,
        customerId: Int,
        position: Int,
        systemName: String,
        cameraData: CameraListItem
    ) : super(
        type,
        customerId,
        position,
        systemName
    ) {
        // Joins the customer id and the camera MAC with a hyphen, so customer 5 with MAC "m1"
        // gives the id "5-m1".
        mId = "$customerId-${cameraData.macAddress}"
        // The camera description fills the placeholder in the shortcuts_play format string.
        mName = String.format(context.getString(R.string.shortcuts_play), cameraData.cameraDescription)
        doorbellDeviceId = cameraData.deviceId
    }

    constructor(intent: Intent) : super() {
        mId = intent.getStringExtra("SHORTCUT_ID")
        mType = 8
        // Reads the key that getExtras writes. A missing extra yields -1, which matches the
        // field's default.
        doorbellDeviceId = intent.getIntExtra("EXTRA_DEVICE_ID", -1)
    }

    @Suppress("VariableNaming")
    private constructor(`in`: Parcel) : super(`in`) {
        // Runs after the base constructor has consumed its fields, matching the order used in
        // writeToParcel.
        doorbellDeviceId = `in`.readInt()
    }

    // deep-ish copy
    private constructor(original: DoorbellShortcutDetails) : super(original) {
        doorbellDeviceId = original.doorbellDeviceId
    }

    override fun getExtraActivity(): Int = 10

    @DrawableRes
    override fun getIconResId(isShortcut: Boolean): Int =
        if (isShortcut) {
            R.drawable.icn_shortcut_doorbell
        } else {
            R.drawable.icn_feature_doorbell
        }

    override fun isConfigurable(): Boolean = false

    override fun copy(): DoorbellShortcutDetails {
        return DoorbellShortcutDetails(this)
    }

    override fun getExtras(): Bundle =
        super.getExtras().apply {
            // Adds the device id on top of the base extras, under the key the Intent constructor
            // reads.
            putInt("EXTRA_DEVICE_ID", doorbellDeviceId)
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // The int is written after the base fields so that the private Parcel constructor can read
        // it last.
        dest.writeInt(doorbellDeviceId)
    }

    override fun describeContents(): Int {
        return super<BaseShortcutDetails>.describeContents()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DoorbellShortcutDetails> =
            object : Parcelable.Creator<DoorbellShortcutDetails> {

                override fun createFromParcel(`in`: Parcel): DoorbellShortcutDetails {
                    return DoorbellShortcutDetails(`in`)
                }

                override fun newArray(size: Int): Array<DoorbellShortcutDetails?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
