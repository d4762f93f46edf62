// Stand-in for the maker's BLE central library (not served by any registry), written from the calls in ble/ and
// app/scan/; its protocol values (service UUIDs, status and result codes) are placeholders, not the camera's.
package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.characteristic.model

enum class BleCameraWifiProvisioningScanStatus(val value: Int) {
    IDLE(0),
    SCANNING(1),
    COMPLETED(2),
    FAILED(3),
    UNKNOWN(-1);

    companion object {
        @JvmStatic
        fun fromBytes(bytes: ByteArray): BleCameraWifiProvisioningScanStatus {
            val value = bytes.firstOrNull()?.toInt()?.and(0xFF) ?: return UNKNOWN
            return values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}
