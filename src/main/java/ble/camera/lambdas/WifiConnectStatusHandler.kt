/*
 * Casts incoming characteristic data to a Wi-Fi connect status and reports the change to the
 * provisioner's status handler.
 */
package ble.camera.lambdas

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.BleCameraWifiProvisionerImpl
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.characteristic.model.BleCameraWifiConnectStatus
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.characteristic.BleGattCharacteristicDataHandler

class WifiConnectStatusHandler(
    private val provisioner: BleCameraWifiProvisionerImpl
) : BleGattCharacteristicDataHandler {
    override fun handleCharacteristicData(data: Any) {
        // Data of any other type throws ClassCastException here, and the provisioner's status
        // handler is not called.
        val status = data as BleCameraWifiConnectStatus
        provisioner.handleWifiConnectStatusChanged(status)
    }
}
