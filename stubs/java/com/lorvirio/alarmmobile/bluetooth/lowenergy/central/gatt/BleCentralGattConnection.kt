// Stand-in for the maker's BLE central library (not served by any registry), written from the calls in ble/ and
// app/scan/; its protocol values (service UUIDs, status and result codes) are placeholders, not the camera's.
package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt

import android.bluetooth.BluetoothDevice
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.characteristic.BleGattCharacteristicEvent
import kotlinx.coroutines.flow.SharedFlow
import java.util.UUID

/**
 * One GATT client connection to a BLE peripheral.
 */
interface BleCentralGattConnection {
    val gattConnectionEventFlow: SharedFlow<BleGattConnectionEvent>
    val gattCharacteristicEventFlow: SharedFlow<BleGattCharacteristicEvent>

    /**
     * Connects to [device], or to the last device when it is null. Returns false when there is no
     * device to connect to.
     */
    suspend fun connect(autoConnect: Boolean, device: BluetoothDevice?): Boolean

    suspend fun disconnect(isUserTriggered: Boolean)

    /**
     * Hands [operation] the characteristic [characteristicUuid] of the service [serviceUuid]; the
     * operations it starts run one after another.
     */
    fun performCharacteristicOperation(
        serviceUuid: UUID,
        characteristicUuid: UUID,
        operation: (BleGattCharacteristicOperation) -> Unit
    )

    interface BleGattCharacteristicOperation {
        fun readCharacteristic()
        fun writeCharacteristic(value: ByteArray, writeType: Int)
        fun subscribeToCharacteristicNotifications()
        fun unsubscribeToCharacteristicNotifications()
    }
}
