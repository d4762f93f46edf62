package com.lorvirio.alarmmobile.barcode

import kotlin.text.Regex

object BarcodeScanningHelpers {
    /**
     * Determines if the given barcode URL is an "appaction" barcode of the given action
     *
     * @param url The contents of the barcode
     * @param action The action to check
     * @return true if the barcode is the given action
     */
    fun isBarcodeAppAction(url: String, action: String): Boolean = action == getFieldByName(url, "action")

    /**
     * Gets the value of a field from the query arguments
     *
     * @param params a String containing the barcode parameters.  Form is "key=value[;key=value]"
     * @param queryName the value whose query parameter you want
     * @return String containing the query parameter, or null if not found
     */
    fun getFieldByName(params: String?, queryName: String): String? {
        // Null or empty input returns null without running the split.
        if (params.isNullOrEmpty()) {
            return null
        }

        // Only the first pair whose key matches exactly is used, and the value is everything after
        // "key=". For example, "action=add;id=5" with "id" gives "5"; an empty value gives "".
        return Regex(";").split(params).dropLastWhile { it.isEmpty() }.firstOrNull { it.startsWith("$queryName=") }?.substring(queryName.length + 1)
    }
}
