// Stand-in for the maker's BLE central library (not served by any registry), written from the calls in ble/ and
// app/scan/; its protocol values (service UUIDs, status and result codes) are placeholders, not the camera's.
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
