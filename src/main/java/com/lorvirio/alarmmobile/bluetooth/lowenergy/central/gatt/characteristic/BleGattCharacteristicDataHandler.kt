package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.characteristic

/**
 * Receives the parsed value of one characteristic, as read or notified.
 */
interface BleGattCharacteristicDataHandler {
    fun handleCharacteristicData(data: Any)
}
