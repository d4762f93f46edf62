/*
 * Takes characteristic data for the RSA public key, casts it to a byte array and passes it on to
 * the provisioner's key handler.
 */
package ble.camera.lambdas

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.BleCameraWifiProvisionerImpl
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.characteristic.BleGattCharacteristicDataHandler

class RsaPublicKeyHandler(
    private val provisioner: BleCameraWifiProvisionerImpl
) : BleGattCharacteristicDataHandler {
    override fun handleCharacteristicData(data: Any) {
        // Data of any other type makes this cast throw ClassCastException before the provisioner
        // is called.
        val keyBytes = data as ByteArray
        provisioner.handleRsaPublicKey(keyBytes)
    }
}
