/*
 * Casts incoming characteristic data to a Wi-Fi connect result and hands it to the provisioner,
 * which decides what the result means for provisioning.
 */
package ble.camera.lambdas

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.BleCameraWifiProvisionerImpl
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.characteristic.model.BleCameraWifiConnectResult
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.characteristic.BleGattCharacteristicDataHandler

class WifiConnectResultHandler(
    private val provisioner: BleCameraWifiProvisionerImpl
) : BleGattCharacteristicDataHandler {
    override fun handleCharacteristicData(data: Any) {
        // Data of any other type throws ClassCastException here instead of reaching the
        // provisioner.
        val result = data as BleCameraWifiConnectResult
        provisioner.handleWifiConnectResult(result)
    }
}
