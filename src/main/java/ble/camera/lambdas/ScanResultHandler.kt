/*
 * Passes each scan result segment, received as characteristic data, to the provisioner as a
 * String.
 */
package ble.camera.lambdas

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.BleCameraWifiProvisionerImpl
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.characteristic.BleGattCharacteristicDataHandler

class ScanResultHandler(
    private val provisioner: BleCameraWifiProvisionerImpl
) : BleGattCharacteristicDataHandler {
    override fun handleCharacteristicData(data: Any) {
        // Non-String data throws ClassCastException here, so the provisioner never sees it.
        val segment = data as String
        provisioner.handleScanResult(segment)
    }
}
