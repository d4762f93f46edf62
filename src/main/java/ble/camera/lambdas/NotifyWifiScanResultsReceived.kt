package ble.camera.lambdas

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.BleCameraWifiProvisionerImpl
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.BleCameraWifiProvisionerListener

class NotifyWifiScanResultsReceived(
    private val provisioner: BleCameraWifiProvisionerImpl
) : (BleCameraWifiProvisionerListener) -> Unit {

    /**
     * Passes the buffered Wifi scan results of the provisioner to the listener as a string.
     */
    override operator fun invoke(listener: BleCameraWifiProvisionerListener) {
        // bufferedScanResults is read when invoked, not when constructed, so each listener sees
        // whatever the provisioner holds then.
        listener.onCameraScanWifiNetworksResultReceived(
            provisioner.bufferedScanResults.toString()
        )
    }
}
