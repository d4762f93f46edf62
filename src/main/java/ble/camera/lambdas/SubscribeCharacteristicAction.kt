/*
 * A stateless single instance that subscribes the given characteristic operation to notifications,
 * for use wherever an operation argument is expected.
 */
package ble.camera.lambdas

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.BleCentralGattConnection.BleGattCharacteristicOperation

object SubscribeCharacteristicAction : Function1<BleGattCharacteristicOperation, Unit> {
    override fun invoke(operation: BleGattCharacteristicOperation) {
        operation.subscribeToCharacteristicNotifications()
    }
}
