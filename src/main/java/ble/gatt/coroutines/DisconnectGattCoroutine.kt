package ble.gatt.coroutines

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.BleCentralGattConnectionImpl

internal suspend fun disconnectGattCoroutine(
    bleCentralGattConnectionImpl: BleCentralGattConnectionImpl,
    isUserTriggered: Boolean
) {
    // Disconnect and close the current gatt, then drop the reference to it
    bleCentralGattConnectionImpl.gatt?.disconnect()
    // close() comes after disconnect(); once closed, this gatt handle must not be used again.
    bleCentralGattConnectionImpl.gatt?.close()
    // gatt is cleared before handleGattDisconnected runs, so that handler already sees no gatt.
    bleCentralGattConnectionImpl.gatt = null
    bleCentralGattConnectionImpl.handleGattDisconnected(isUserTriggered)
}
