/*
 * A stateless action that asks the given characteristic operation to stop its characteristic
 * notifications; it is the counterpart of the subscribe action.
 */
package ble.camera.lambdas

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.BleCentralGattConnection

object UnsubscribeNotifications : (BleCentralGattConnection.BleGattCharacteristicOperation) -> Unit {
    override operator fun invoke(gattCharacteristicOperation: BleCentralGattConnection.BleGattCharacteristicOperation) {
        gattCharacteristicOperation.unsubscribeToCharacteristicNotifications()
    }
}
