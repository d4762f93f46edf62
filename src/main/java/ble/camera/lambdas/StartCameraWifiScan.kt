/*
 * A stateless action that writes the scanning service model's start-scan value to the given
 * characteristic operation, passing 1 unchanged as the second argument of writeCharacteristic.
 */
package ble.camera.lambdas

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.model.BleCameraWifiScanningServiceModel
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.BleCentralGattConnection

object StartCameraWifiScan : (BleCentralGattConnection.BleGattCharacteristicOperation) -> Unit {

    override operator fun invoke(gattCharacteristicOperation: BleCentralGattConnection.BleGattCharacteristicOperation) {
        gattCharacteristicOperation.writeCharacteristic(
            BleCameraWifiScanningServiceModel.START_SCAN_VALUE,
            1
        )
    }
}
