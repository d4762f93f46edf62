/*
 * Wraps the provisioner's scan-event handling in a suspend invoke, so each BleScanEvent can be
 * delivered from a coroutine; it adds no logic of its own.
 */
package ble.camera.lambdas

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.BleCameraWifiProvisionerImpl
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.scanning.BleScanEvent

class ScanEventHandlerCoroutine(
    private val provisioner: BleCameraWifiProvisionerImpl
) {
    suspend operator fun invoke(event: BleScanEvent) {
        provisioner.handleScanEvent(event)
    }
}
