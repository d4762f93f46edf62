/*
 * Opens a GATT connection for the connection object: it first registers the object for Bluetooth
 * state changes, then marks it CONNECTING, then calls connectGatt with the object's context and
 * callback and stores the returned gatt on it.
 */
package ble.gatt.coroutines

import android.bluetooth.BluetoothDevice
import com.lorvirio.alarmmobile.bluetooth.common.logging.AlarmBluetoothLogger
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.BleCentralGattConnectionImpl
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.BleGattConnectionState

internal suspend fun connectGattCoroutine(
    bleCentralGattConnectionImpl: BleCentralGattConnectionImpl,
    device: BluetoothDevice,
    autoConnect: Boolean
) {
    bleCentralGattConnectionImpl.bluetoothStateProvider
        .registerListener(bleCentralGattConnectionImpl, bleCentralGattConnectionImpl.context)
    // The state is set before connectGatt is called, so it already reads CONNECTING when the call
    // starts.
    bleCentralGattConnectionImpl.setGattConnectionState(BleGattConnectionState.CONNECTING)
    AlarmBluetoothLogger.d("Calling connectGatt")
    bleCentralGattConnectionImpl.gatt =
        device.connectGatt(
            bleCentralGattConnectionImpl.context,
            autoConnect,
            bleCentralGattConnectionImpl.gattCallback
        )
}
