// Stand-in for the maker's BLE central library (not served by any registry), written from the calls in ble/ and
// app/scan/; its protocol values (service UUIDs, status and result codes) are placeholders, not the camera's.
package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.model

import java.util.UUID

/**
 * The camera's authentication service: it offers the RSA public key the Wi-Fi credentials are
 * encrypted with.
 */
object BleCameraAuthServiceModel {
    @JvmField
    val SERVICE_UUID: UUID = UUID.fromString("6c1a0100-0b5e-4a7c-9d3e-3f1c2b6a5e01")

    /**
     * Read: the public key, X.509 (DER) encoded.
     */
    @JvmField
    val RSA_PUBLIC_KEY_UUID: UUID = UUID.fromString("6c1a0101-0b5e-4a7c-9d3e-3f1c2b6a5e01")
}
