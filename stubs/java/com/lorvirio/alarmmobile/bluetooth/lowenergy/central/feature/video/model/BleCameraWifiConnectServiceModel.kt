// Stand-in for the maker's BLE central library (not served by any registry), written from the calls in ble/ and
// app/scan/; its protocol values (service UUIDs, status and result codes) are placeholders, not the camera's.
package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.model

import java.util.UUID

/**
 * The camera's Wi-Fi connect service: a write hands over the connect payload, the status notifies
 * the attempt's progress, and the result is read once it ends.
 */
object BleCameraWifiConnectServiceModel {
    @JvmField
    val SERVICE_UUID: UUID = UUID.fromString("6c1a0300-0b5e-4a7c-9d3e-3f1c2b6a5e01")

    /**
     * Write: the connect payload, UTF-8.
     */
    @JvmField
    val CONNECT_PAYLOAD_UUID: UUID = UUID.fromString("6c1a0301-0b5e-4a7c-9d3e-3f1c2b6a5e01")

    /**
     * Notify: one byte, a BleCameraWifiConnectStatus value.
     */
    @JvmField
    val CONNECT_STATUS_UUID: UUID = UUID.fromString("6c1a0302-0b5e-4a7c-9d3e-3f1c2b6a5e01")

    /**
     * Read: one byte, 0 for success or a BleCameraWifiConnectResultError code.
     */
    @JvmField
    val CONNECT_RESULT_UUID: UUID = UUID.fromString("6c1a0303-0b5e-4a7c-9d3e-3f1c2b6a5e01")
}
