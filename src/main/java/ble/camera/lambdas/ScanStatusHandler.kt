/*
 * Casts incoming characteristic data to a Wi-Fi provisioning scan status and reports the change to
 * the provisioner's status handler.
 */
package ble.camera.lambdas

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.BleCameraWifiProvisionerImpl
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.characteristic.model.BleCameraWifiProvisioningScanStatus
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.characteristic.BleGattCharacteristicDataHandler

class ScanStatusHandler(
    private val provisioner: BleCameraWifiProvisionerImpl
) : BleGattCharacteristicDataHandler {
    override fun handleCharacteristicData(data: Any) {
        // A value of another type throws ClassCastException; null cannot arrive, because the
        // parameter is the non-null Any.
        val status = data as BleCameraWifiProvisioningScanStatus
        provisioner.handleScanStatusChanged(status)
    }
}
