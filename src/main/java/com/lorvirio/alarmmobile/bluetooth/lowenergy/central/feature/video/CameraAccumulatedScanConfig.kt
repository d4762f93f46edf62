package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video

/**
 * How cameras are looked for: advertisements whose manufacturer data starts with
 * [expectedManufacturingDataBytes] are collected for [scanDurationMillis].
 */
class CameraAccumulatedScanConfig(
    val expectedManufacturingDataBytes: ByteArray,
    val scanDurationMillis: Long
)
