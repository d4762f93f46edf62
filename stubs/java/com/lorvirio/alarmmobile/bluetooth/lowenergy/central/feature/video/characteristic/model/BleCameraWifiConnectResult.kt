// Stand-in for the maker's BLE central library (not served by any registry), written from the calls in ble/ and
// app/scan/; its protocol values (service UUIDs, status and result codes) are placeholders, not the camera's.
package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.characteristic.model

/**
 * Outcome of a Wi-Fi connect attempt: no [error] means the camera joined the network.
 */
data class BleCameraWifiConnectResult(val error: BleCameraWifiConnectResultError?) {
    val isSuccess: Boolean
        get() = error == null

    companion object {
        /**
         * Byte 0 is 0 on success, else the error code; an empty value is an unknown error.
         */
        @JvmStatic
        fun fromBytes(bytes: ByteArray): BleCameraWifiConnectResult {
            val code = bytes.firstOrNull()?.toInt()?.and(0xFF)
                ?: return BleCameraWifiConnectResult(BleCameraWifiConnectResultError.UNKNOWN)
            return BleCameraWifiConnectResult(
                if (code == 0) null else BleCameraWifiConnectResultError.fromCode(code)
            )
        }
    }
}
