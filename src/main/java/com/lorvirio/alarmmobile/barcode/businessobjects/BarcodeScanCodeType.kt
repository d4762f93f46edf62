/*
 * Maps integer codes to barcode kinds; an unknown code such as 7 falls back to ALL.
 */
package com.lorvirio.alarmmobile.barcode.businessobjects

enum class BarcodeScanCodeType(val type: Int) {
    ALL(0),
    QRCODE(1),
    BARCODE(2);

    companion object {
        private val map = BarcodeScanCodeType.values().associateBy(BarcodeScanCodeType::type)
        fun fromInt(type: Int) = map[type] ?: ALL
    }
}
