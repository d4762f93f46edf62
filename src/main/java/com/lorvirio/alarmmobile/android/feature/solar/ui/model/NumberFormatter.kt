/*
 * Declares how the solar screens turn numbers into display text.
 */
package com.lorvirio.alarmmobile.android.feature.solar.ui.model

interface NumberFormatter {

    fun formatNumber2OptionalDecimals(number: Double): String
}
