// Stand-in for the maker's BLE central library (not served by any registry), written from the calls in ble/ and
// app/scan/; its protocol values (service UUIDs, status and result codes) are placeholders, not the camera's.
package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.scanning

import android.bluetooth.le.ScanFilter

/**
 * Collects the manufacturer-data filter that a filter initializer sets, then builds the ScanFilter.
 */
class ScanFilterBuilder {
    private var manufacturerId = -1
    private var manufacturerData = ByteArray(0)
    private var manufacturerDataMask: ByteArray? = null

    fun setManufacturerId(manufacturerId: Int) {
        this.manufacturerId = manufacturerId
    }

    fun setManufacturerData(manufacturerData: ByteArray) {
        this.manufacturerData = manufacturerData
    }

    /**
     * Builds a mask as long as the manufacturer data whose first [length] bytes are 0xFF: only those
     * bytes have to match, the rest of the data is ignored.
     */
    fun fillBitMaskForLength(length: Int) {
        manufacturerDataMask = ByteArray(manufacturerData.size) { index ->
            if (index < length) 0xFF.toByte() else 0
        }
    }

    fun build(): ScanFilter {
        val builder = ScanFilter.Builder()
        if (manufacturerId >= 0) {
            builder.setManufacturerData(manufacturerId, manufacturerData, manufacturerDataMask)
        }
        return builder.build()
    }
}
