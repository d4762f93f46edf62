// Stand-in for the maker's BLE central library (not served by any registry), written from the calls in ble/ and
// app/scan/; its protocol values (service UUIDs, status and result codes) are placeholders, not the camera's.
package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.characteristic

/**
 * Receives the parsed value of one characteristic, as read or notified.
 */
interface BleGattCharacteristicDataHandler {
    fun handleCharacteristicData(data: Any)
}
