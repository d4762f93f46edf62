/*
 * Suspend callable that hands each scan event straight to the manager's scan handler and returns
 * its result unchanged.
 */
package ble.manager.events

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.manager.BleCentralManagerImpl
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.scanning.BleScanEvent

class ScanEventHandler(private val manager: BleCentralManagerImpl) {
    suspend operator fun invoke(event: BleScanEvent) = manager.handleScanEvent(event)
}
