/*
 * Maps integer footer codes to states; fromInt returns DEFAULT for any code other than 0, 1 or 2.
 */
package com.lorvirio.alarmmobile.android.webservice.response

enum class PoweredByFooterState private constructor(val value: Int) {

    DEFAULT(0),
    HIDE(1),
    SHOW(2);

    companion object Converter {
        private val map = PoweredByFooterState.values().associate { it.value to it }

        fun fromInt(type: Int) = map[type] ?: DEFAULT
    }
}
