/*
 * Holds a list of Wifi networks fixed at construction, so the action can be applied to any
 * provisioner listener later and always delivers that same list.
 */
package ble.camera.lambdas

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.BleCameraWifiProvisionerListener
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.characteristic.model.BleWifiNetwork

class NotifyCameraScanResults(
    private val cameraScanResults: List<BleWifiNetwork>
) : (BleCameraWifiProvisionerListener) -> Unit {
    override operator fun invoke(listener: BleCameraWifiProvisionerListener) {
        listener.cameraScanResultsFromBleScan(cameraScanResults)
    }
}
