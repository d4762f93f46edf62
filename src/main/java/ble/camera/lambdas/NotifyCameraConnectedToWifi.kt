/*
 * A reusable listener action that, when invoked with a provisioner listener, reports that the
 * camera joined Wifi successfully.
 */
package ble.camera.lambdas

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.BleCameraWifiProvisionerListener

object NotifyCameraConnectedToWifi : (BleCameraWifiProvisionerListener) -> Unit {
    override operator fun invoke(listener: BleCameraWifiProvisionerListener) {
        listener.cameraConnectedToWifiSuccessfully()
    }
}
