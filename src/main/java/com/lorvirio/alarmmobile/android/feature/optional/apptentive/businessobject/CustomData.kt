/*
 * Holds one key, type and value; defaults match the parser's fallbacks.
 */
package com.lorvirio.alarmmobile.android.feature.optional.apptentive.businessobject

data class CustomData(
        var key: String = "",
        var type: Int = -1,
        var value: String = ""
)
