/*
 * Guards a connect request: if the connection is already connecting or connected it logs a warning
 * and returns without connecting; otherwise it hands connectGattCoroutine to executeOnGatt.
 */
package ble.gatt.coroutines

import android.bluetooth.BluetoothDevice
import com.lorvirio.alarmmobile.bluetooth.common.logging.AlarmBluetoothLogger
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.BleCentralGattConnectionImpl

internal suspend inline fun connectToGattCoroutine(
    bleCentralGattConnectionImpl: BleCentralGattConnectionImpl,
    device: BluetoothDevice,
    autoConnect: Boolean
) {
    if (bleCentralGattConnectionImpl.isConnectingOrConnectedToDevice()) {
        AlarmBluetoothLogger.w(
            "Attempted to call connectToGatt but we are already connecting to or connected to a " +
                "BluetoothGatt"
        )
        return
    }

    // Passes immediate = false, whereas the disconnect path passes true.
    bleCentralGattConnectionImpl.executeOnGatt(immediate = false) {
        connectGattCoroutine(bleCentralGattConnectionImpl, device, autoConnect)
    }
}
