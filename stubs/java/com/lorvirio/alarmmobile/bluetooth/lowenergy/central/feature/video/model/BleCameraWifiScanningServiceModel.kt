// Stand-in for the maker's BLE central library (not served by any registry), written from the calls in ble/ and
// app/scan/; its protocol values (service UUIDs, status and result codes) are placeholders, not the camera's.
package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.model

import java.util.UUID

/**
 * The camera's Wi-Fi scanning service: a write starts a scan, the status notifies its progress, and
 * the results are read as a count of chunks followed by the chunks.
 */
object BleCameraWifiScanningServiceModel {
    @JvmField
    val SERVICE_UUID: UUID = UUID.fromString("6c1a0200-0b5e-4a7c-9d3e-3f1c2b6a5e01")

    /**
     * Write [START_SCAN_VALUE] to start a scan.
     */
    @JvmField
    val SCAN_CONTROL_UUID: UUID = UUID.fromString("6c1a0201-0b5e-4a7c-9d3e-3f1c2b6a5e01")

    /**
     * Notify: one byte, a BleCameraWifiProvisioningScanStatus value.
     */
    @JvmField
    val SCAN_STATUS_UUID: UUID = UUID.fromString("6c1a0202-0b5e-4a7c-9d3e-3f1c2b6a5e01")

    /**
     * Read: one unsigned byte, the number of result chunks.
     */
    @JvmField
    val SCAN_CHUNK_COUNT_UUID: UUID = UUID.fromString("6c1a0203-0b5e-4a7c-9d3e-3f1c2b6a5e01")

    /**
     * Read: the next UTF-8 chunk of the results.
     */
    @JvmField
    val SCAN_RESULT_UUID: UUID = UUID.fromString("6c1a0204-0b5e-4a7c-9d3e-3f1c2b6a5e01")

    @JvmField
    val START_SCAN_VALUE: ByteArray = byteArrayOf(0x01)
}
