/*
 * One parsed response entry: a key and its string value.
 */
package com.lorvirio.alarmmobile.barcode.businessobjects

class ParseBarcodeScanItem(
    var key: ParsedBarcodeScanKey = ParsedBarcodeScanKey.Default,
    var value: String = "")
