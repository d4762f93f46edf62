/*
 * Suspend callable that hands each connection event straight to the manager's connection handler
 * and returns its result, adding no logic.
 */
package ble.manager.events

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.BleGattConnectionEvent
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.manager.BleCentralManagerImpl

class ConnectionEventHandler(private val manager: BleCentralManagerImpl) {
    suspend operator fun invoke(connectionEvent: BleGattConnectionEvent) = manager.handleGattConnectionEvent(connectionEvent)
}
