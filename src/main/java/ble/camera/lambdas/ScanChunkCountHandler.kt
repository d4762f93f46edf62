/*
 * Turns incoming characteristic data into an Int scan chunk count and forwards it to the
 * provisioner.
 */
package ble.camera.lambdas

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.BleCameraWifiProvisionerImpl
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.characteristic.BleGattCharacteristicDataHandler

class ScanChunkCountHandler(
    private val provisioner: BleCameraWifiProvisionerImpl
) : BleGattCharacteristicDataHandler {
    override fun handleCharacteristicData(data: Any) {
        // Any Number subtype is accepted; toInt drops fractions, and a Long beyond Int range
        // wraps, so 4294967297L becomes 1.
        val count = (data as Number).toInt()
        provisioner.handleScanChunkCount(count)
    }
}
