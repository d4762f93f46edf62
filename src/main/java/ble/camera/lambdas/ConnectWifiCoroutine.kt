/*
 * Builds the camera's Wi-Fi connect payload from an SSID and password pair and sends it through
 * the provisioner. The values are placed into the payload's wildcards either as given or, when the
 * encrypted flag is set, after each is encrypted by the provisioner.
 */
package ble.camera.lambdas

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.BleCameraWifiProvisionerImpl

class ConnectWifiCoroutine(
    private val credentials: Pair<String, String>,
    private val encrypted: Boolean,
    private val provisioner: BleCameraWifiProvisionerImpl,
    private val payload: String
) {
    suspend operator fun invoke() {
        val plainSsid = credentials.first
        val plainPassword = credentials.second
        // In the unencrypted path the raw SSID and password go straight into the payload, with no
        // encryption call.
        if (!encrypted) {
            val connectPayload =
                provisioner.substituteKeyForWildcardInPayload(payload, plainSsid, plainPassword)
            provisioner.connectCameraToWifi(connectPayload)
            return
        }

        // Credentials are only sent once both values have been encrypted
        val ssid = provisioner.encryptData(plainSsid) ?: return
        // A null from either encryption returns here, so no connect payload is built or sent.
        val password = provisioner.encryptData(plainPassword) ?: return
        val connectPayload =
            provisioner.substituteKeyForWildcardInPayload(payload, ssid, password)
        provisioner.connectCameraToWifi(connectPayload)
    }
}
