// Stand-in for the maker's BLE central library (not served by any registry), written from the calls in ble/ and
// app/scan/; its protocol values (service UUIDs, status and result codes) are placeholders, not the camera's.
package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.characteristic.model

enum class BleCameraWifiConnectStatus(val value: Int) {
    IDLE(0),
    CONNECTING(1),
    CONNECTED(2),
    FAILED(3),
    UNKNOWN(-1);

    /**
     * The attempt is over: its result can be read.
     */
    val isFinished: Boolean
        get() = this == CONNECTED || this == FAILED

    companion object {
        @JvmStatic
        fun fromBytes(bytes: ByteArray): BleCameraWifiConnectStatus {
            val value = bytes.firstOrNull()?.toInt()?.and(0xFF) ?: return UNKNOWN
            return values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}
