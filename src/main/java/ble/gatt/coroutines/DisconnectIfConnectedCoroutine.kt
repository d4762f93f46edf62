/*
 * Guards a disconnect request: when the connection is neither connecting nor connected it logs a
 * warning and does nothing; otherwise it runs disconnectGattCoroutine through executeOnGatt.
 */
package ble.gatt.coroutines

import com.lorvirio.alarmmobile.bluetooth.common.logging.AlarmBluetoothLogger
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.BleCentralGattConnectionImpl

internal suspend inline fun disconnectIfConnectedCoroutine(
    bleCentralGattConnectionImpl: BleCentralGattConnectionImpl,
    isUserTriggered: Boolean
) {
    if (!bleCentralGattConnectionImpl.isConnectingOrConnectedToDevice()) {
        AlarmBluetoothLogger.w(
            "Attempted to disconnect from the BluetoothGatt when we're not connected"
        )
        return
    }

    // Passes immediate = true, whereas the connect path passes false.
    bleCentralGattConnectionImpl.executeOnGatt(immediate = true) {
        disconnectGattCoroutine(bleCentralGattConnectionImpl, isUserTriggered)
    }
}
