/*
 * Formats numbers for display with at most two fraction digits, using the default locale's number
 * format, for example 3.456 as "3.46" and 3.0 as "3".
 */
package com.lorvirio.alarmmobile.android.feature.solar.ui.model

import java.text.NumberFormat

class NumberFormatterImpl : NumberFormatter {

    override fun formatNumber2OptionalDecimals(number: Double): String {
        return DECIMAL_NUMBER_FORMAT.format(number)
    }

    companion object {
        private val DECIMAL_NUMBER_FORMAT: NumberFormat = NumberFormat.getNumberInstance()
    }

    init {
        // Every construction reapplies the two-digit limit to the shared static format.
        DECIMAL_NUMBER_FORMAT.maximumFractionDigits = 2
    }
}
