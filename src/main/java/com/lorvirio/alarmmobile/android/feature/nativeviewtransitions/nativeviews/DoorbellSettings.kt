/*
 * Supplies the doorbell settings screen for the doorbell id and MAC address fixed at construction;
 * getFragmentToPush forwards both unchanged to DoorbellSettingsFragment.getInstance on each call.
 */
package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews

import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.fragment.DoorbellSettingsFragment

/**
 * The doorbell device setting views.
 */

class DoorbellSettings(private val doorbellId: Int, private val macAddress: String) : BaseNativeView() {
    override fun getFragmentToPush(): AlarmFragment {
        return DoorbellSettingsFragment.getInstance(doorbellId, macAddress)
    }

}
