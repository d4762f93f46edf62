/*
 * A stateless single instance that issues a read on whatever characteristic operation it is given,
 * for use as an operation argument.
 */
package ble.camera.lambdas

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.BleCentralGattConnection.BleGattCharacteristicOperation

object ReadCharacteristicAction : Function1<BleGattCharacteristicOperation, Unit> {
    override fun invoke(operation: BleGattCharacteristicOperation) {
        operation.readCharacteristic()
    }
}
