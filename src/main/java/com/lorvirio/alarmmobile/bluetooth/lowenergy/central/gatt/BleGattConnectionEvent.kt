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
