// Stand-in for the maker's BLE central library (not served by any registry), written from the calls in ble/ and
// app/scan/; its protocol values (service UUIDs, status and result codes) are placeholders, not the camera's.
package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.scanning

import android.bluetooth.le.ScanResult

sealed class BleScanEvent {
    /**
     * Every device seen (one result per address) when the scan's report delay ran out.
     */
    data class ScanResultsAccumulated(val results: List<ScanResult>) : BleScanEvent()

    /**
     * A result that met the scan's MatchDeviceCriteria; the scan stops on it.
     */
    data class DeviceMatched(val result: ScanResult) : BleScanEvent()

    /**
     * The platform refused or ended the scan with one of ScanCallback's SCAN_FAILED codes.
     */
    data class ScanFailed(val errorCode: Int) : BleScanEvent()
}
