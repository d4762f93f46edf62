// Stand-in for the maker's BLE central library (not served by any registry), written from the calls in ble/ and
// app/scan/; its protocol values (service UUIDs, status and result codes) are placeholders, not the camera's.
package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video

import android.util.Base64
import com.lorvirio.alarmmobile.bluetooth.common.logging.AlarmBluetoothLogger
import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * Encrypts text for the camera with its RSA public key; the result is Base64 without line breaks.
 */
class BleCameraEncryptor(private val publicKey: PublicKey) {
    fun encrypt(plainText: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        return Base64.encodeToString(cipher.doFinal(plainText.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    private companion object {
        const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"
    }
}

class BleCameraEncryptorProvider {
    /**
     * Returns null when [publicKeyBytes] is not an X.509 encoded RSA public key.
     */
    fun provideBleCameraEncryptor(publicKeyBytes: ByteArray): BleCameraEncryptor? =
        try {
            BleCameraEncryptor(KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(publicKeyBytes)))
        } catch (e: GeneralSecurityException) {
            AlarmBluetoothLogger.w("Camera sent an unusable public key: ${e.message}")
            null
        }
}
