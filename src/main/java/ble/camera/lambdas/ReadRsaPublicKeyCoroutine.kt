/*
 * Suspends the caller until the RSA public key characteristic in the camera auth service has been
 * read. The coroutine's continuation is stored on the provisioner before the read is requested
 * through the central manager. That order ensures the continuation is already in place when the
 * read result comes back.
 */
package ble.camera.lambdas

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.BleCameraWifiProvisionerImpl
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.model.BleCameraAuthServiceModel

import kotlinx.coroutines.suspendCancellableCoroutine

class ReadRsaPublicKeyCoroutine(
    private val provisioner: BleCameraWifiProvisionerImpl
) {
    // Suspends until the RSA public key read is delivered to the pending continuation
    suspend operator fun invoke(): Any = suspendCancellableCoroutine { continuation ->
        provisioner.pendingContinuation = continuation
        provisioner.centralManager.performGattCharacteristicOperation(
            BleCameraAuthServiceModel.SERVICE_UUID,
            BleCameraAuthServiceModel.RSA_PUBLIC_KEY_UUID,
            operation = ReadCharacteristicAction
        )
    }
}
