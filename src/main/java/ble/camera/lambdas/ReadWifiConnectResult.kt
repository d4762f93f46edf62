/*
 * A stateless action that reads the given characteristic operation, with the same body as the
 * other read actions in this package.
 */
package ble.camera.lambdas

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.BleCentralGattConnection

object ReadWifiConnectResult : (BleCentralGattConnection.BleGattCharacteristicOperation) -> Unit {
    override operator fun invoke(gattCharacteristicOperation: BleCentralGattConnection.BleGattCharacteristicOperation) {
        gattCharacteristicOperation.readCharacteristic()
    }
}
