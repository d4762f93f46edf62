package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt

enum class BleGattConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}
