// Stand-in for the maker's BLE central library (not served by any registry), written from the calls in ble/ and
// app/scan/; its protocol values (service UUIDs, status and result codes) are placeholders, not the camera's.
package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video

/**
 * How cameras are looked for: advertisements whose manufacturer data starts with
 * [expectedManufacturingDataBytes] are collected for [scanDurationMillis].
 */
class CameraAccumulatedScanConfig(
    val expectedManufacturingDataBytes: ByteArray,
    val scanDurationMillis: Long
)
