package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.scanning

import android.bluetooth.le.ScanSettings

/**
 * Collects the scan settings that a settings configurer sets, then builds them.
 */
class ScanSettingsBuilder {
    private val builder = ScanSettings.Builder()

    fun setCallbackType(callbackType: Int) {
        builder.setCallbackType(callbackType)
    }

    fun build(): ScanSettings = builder.build()
}
