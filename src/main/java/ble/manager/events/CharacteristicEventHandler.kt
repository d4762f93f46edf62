/*
 * Suspend callable that hands each characteristic event straight to the manager's characteristic
 * handler and returns its result, adding no logic.
 */
package ble.manager.events

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.characteristic.BleGattCharacteristicEvent
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.manager.BleCentralManagerImpl

class CharacteristicEventHandler(private val manager: BleCentralManagerImpl) {
    suspend operator fun invoke(event: BleGattCharacteristicEvent) = manager.handleGattCharacteristicEvent(event)
}
