/*
 * Gets the camera's public key bytes from the provisioner and turns them into an encryptor through
 * its encryptor provider, or returns null if there is no key.
 */
package ble.camera.lambdas

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.BleCameraWifiProvisionerImpl

class ProvideEncryptorCoroutine(
    private val provisioner: BleCameraWifiProvisionerImpl
) {
    suspend operator fun invoke(): Any? {
        val keyBytes = provisioner.getPublicKey() ?: return null
        // This is reached only when a key was returned; it clears the stored continuation before
        // the encryptor is built.
        provisioner.pendingContinuation = null
        return provisioner.encryptorProvider.provideBleCameraEncryptor(keyBytes)
    }
}
