package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.scanning

import android.bluetooth.le.ScanResult

/**
 * Picks the one device a scan looks for: the first result it matches ends the scan.
 */
fun interface MatchDeviceCriteria {
    fun matches(result: ScanResult): Boolean
}
