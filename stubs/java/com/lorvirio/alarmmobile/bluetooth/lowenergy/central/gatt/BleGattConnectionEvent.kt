// Stand-in for the maker's BLE central library (not served by any registry), written from the calls in ble/ and
// app/scan/; its protocol values (service UUIDs, status and result codes) are placeholders, not the camera's.
package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt

sealed class BleGattConnectionEvent {
    data class ConnectionStateChanged(val state: BleGattConnectionState) : BleGattConnectionEvent()

    /**
     * The connected device's services are known; characteristic operations can run now.
     */
    object ServicesDiscovered : BleGattConnectionEvent()

    data class ServiceDiscoveryFailed(val status: Int) : BleGattConnectionEvent()

    /**
     * The connection ended; [isUserTriggered] is false when the device or the stack dropped it.
     */
    data class Disconnected(val isUserTriggered: Boolean) : BleGattConnectionEvent()
}
