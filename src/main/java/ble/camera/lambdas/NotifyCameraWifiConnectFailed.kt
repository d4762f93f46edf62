/*
 * Captures a connect error at construction and, when invoked with a provisioner listener, passes
 * that same error to its failed-to-connect-to-Wifi callback.
 */
package ble.camera.lambdas

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.BleCameraWifiProvisionerListener
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.characteristic.model.BleCameraWifiConnectResultError

class NotifyCameraWifiConnectFailed(
    private val error: BleCameraWifiConnectResultError
) : (BleCameraWifiProvisionerListener) -> Unit {
    override operator fun invoke(listener: BleCameraWifiProvisionerListener) {
        listener.cameraFailedToConnectToWifi(error)
    }
}
