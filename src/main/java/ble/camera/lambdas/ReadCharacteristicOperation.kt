/*
 * A stateless action that asks the given characteristic operation to read its characteristic; it
 * holds no data, so one instance serves every call.
 */
package ble.camera.lambdas

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.BleCentralGattConnection

object ReadCharacteristicOperation : (BleCentralGattConnection.BleGattCharacteristicOperation) -> Unit {

    override operator fun invoke(gattCharacteristicOperation: BleCentralGattConnection.BleGattCharacteristicOperation) {
        gattCharacteristicOperation.readCharacteristic()
    }
}
