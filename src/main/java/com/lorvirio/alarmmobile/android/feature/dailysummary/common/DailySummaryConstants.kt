/*
 * Builds a shared date format once, when the object is first initialized, that renders and parses
 * instants as fourteen digits from year to second, using GMT and a US-locale UTC calendar.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.common

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

object DailySummaryConstants {
    val ONLY_NUMBERS_DATE_FORMAT : SimpleDateFormat

    init {
        val tempDateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
        tempDateFormat.timeZone = TimeZone.getTimeZone("GMT")
        tempDateFormat.calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US)

        ONLY_NUMBERS_DATE_FORMAT = tempDateFormat
    }
}
