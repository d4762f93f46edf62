/*
 * Supplies the thermostat settings screen for the thermostat id given at construction, passing it
 * unchanged to ThermostatSettingsFragment.newInstance on each call.
 */
package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews

import com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment.ThermostatSettingsFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment

class ThermostatSettings(private val thermostatId: Int) : BaseNativeView() {
    override fun getFragmentToPush(): AlarmFragment {
        return ThermostatSettingsFragment.newInstance(thermostatId)
    }
}
