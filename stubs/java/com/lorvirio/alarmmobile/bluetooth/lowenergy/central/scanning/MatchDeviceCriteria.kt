// Stand-in for the maker's BLE central library (not served by any registry), written from the calls in ble/ and
// app/scan/; its protocol values (service UUIDs, status and result codes) are placeholders, not the camera's.
package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.scanning

import android.bluetooth.le.ScanResult

/**
 * Picks the one device a scan looks for: the first result it matches ends the scan.
 */
fun interface MatchDeviceCriteria {
    fun matches(result: ScanResult): Boolean
}
