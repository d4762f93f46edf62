/*
 * Maps integer keys to parsed-value kinds; an integer with no match, e.g. 3, yields Default.
 */
package com.lorvirio.alarmmobile.barcode.businessobjects

enum class ParsedBarcodeScanKey(private val key: Int) {
    Default(0),
    MAC(1);

    companion object {
        private val map = ParsedBarcodeScanKey.values().associateBy(ParsedBarcodeScanKey::key)
        fun fromInt(key: Int) = map[key] ?: Default
    }
}
