/*
 * Routes the outcome of a characteristic operation by its GATT status: on GATT_SUCCESS the
 * characteristic and value go to the connection's handler; on any other status a warning is logged
 * and a CharacteristicOperationError carrying that status is emitted on the connection's event
 * flow.
 */
package ble.gatt.coroutines

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import com.lorvirio.alarmmobile.bluetooth.common.logging.AlarmBluetoothLogger
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.BleCentralGattConnectionImpl
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.characteristic.BleGattCharacteristicEvent

internal suspend inline fun handleCharacteristicResultCoroutine(
    status: Int,
    bleCentralGattConnectionImpl: BleCentralGattConnectionImpl,
    characteristic: BluetoothGattCharacteristic,
    value: ByteArray
) {
    if (status == BluetoothGatt.GATT_SUCCESS) {
        bleCentralGattConnectionImpl.handleCharacteristicOperation(characteristic, value)
    } else {
        AlarmBluetoothLogger.w(
            "handleGattCharacteristicOperation called with non successful status code: $status"
        )
        bleCentralGattConnectionImpl.gattCharacteristicEventFlow.emit(
            BleGattCharacteristicEvent.CharacteristicOperationError(status)
        )
    }
}
