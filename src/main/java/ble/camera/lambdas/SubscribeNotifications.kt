/*
 * A stateless action that asks the given characteristic operation to subscribe to its
 * characteristic's notifications; it holds no state of its own.
 */
package ble.camera.lambdas

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.BleCentralGattConnection

object SubscribeNotifications : (BleCentralGattConnection.BleGattCharacteristicOperation) -> Unit {

    override operator fun invoke(gattCharacteristicOperation: BleCentralGattConnection.BleGattCharacteristicOperation) {
        gattCharacteristicOperation.subscribeToCharacteristicNotifications()
    }
}
