// Stand-in for the maker's BLE central library (not served by any registry), written from the calls in ble/ and
// app/scan/; its protocol values (service UUIDs, status and result codes) are placeholders, not the camera's.
package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.characteristic.model

/**
 * Why the camera could not join the Wi-Fi network; [code] is the byte the camera reports.
 */
enum class BleCameraWifiConnectResultError(val code: Int) {
    WRONG_PASSWORD(1),
    NETWORK_NOT_FOUND(2),
    NO_IP_ADDRESS(3),
    NO_INTERNET(4),
    TIMEOUT(5),
    UNKNOWN(-1);

    companion object {
        @JvmStatic
        fun fromCode(code: Int): BleCameraWifiConnectResultError =
            values().firstOrNull { it.code == code } ?: UNKNOWN
    }
}
