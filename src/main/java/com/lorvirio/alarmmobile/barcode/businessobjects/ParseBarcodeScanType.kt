/*
 * Maps integers to scan sources; an unrecognized value such as 5 becomes Default.
 */
package com.lorvirio.alarmmobile.barcode.businessobjects

enum class ParseBarcodeScanType(val type: Int) {
    Default(0),
    Camera(1);

    companion object {
        private val map = ParseBarcodeScanType.values().associateBy(ParseBarcodeScanType::type)
        fun fromInt(type: Int) = map[type] ?: Default
    }
}
