/*
 * Turns a pair of epoch-millisecond instants into a date-range label in a given time zone. invoke
 * puts both instants on calendars set to that zone and compares year, month and day to pick one of
 * three layouts. It then hands the dates to the matching formatter. Both SimpleDateFormat fields
 * use the same zone with the default locale. A null date, or a caught ParseException, yields an
 * empty string.
 */
package com.lorvirio.alarmmobile.android.feature.businessactivityanalytics.model.mapper

import com.lorvirio.alarmmobile.android.util.ModelMapper
import com.lorvirio.alarmmobile.core.util.BaseLogger

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

/**
 * The pair's first value is the range start and its second is the end, both in milliseconds.
 */
internal class DataSetTimeIntervalMapper(private val currentTimeZone: TimeZone) :
    ModelMapper<Pair<Long, Long>, String> {

    /**
     * With an English locale this renders dates like "March 05".
     */
    private val monthDayFormat: SimpleDateFormat =
        SimpleDateFormat("MMMM dd", Locale.getDefault()).apply {
            timeZone = currentTimeZone
        }

    private val dayFormat: SimpleDateFormat =
        SimpleDateFormat("dd", Locale.getDefault()).apply {
            timeZone = currentTimeZone
        }

    /**
     * With an English locale, March 5 to March 12 gives "March 05 - 12", February 28 to March 3
     * gives "February 28 - March 03", and two times on March 5 give "March 05".
     */
    override fun invoke(timeInterval: Pair<Long, Long>): String {
        val firstDate = timeInterval.first
        val secondDate = timeInterval.second
        return try {
            val dateStart = GregorianCalendar().apply {
                timeZone = currentTimeZone
                timeInMillis = firstDate
            }
            val dateEnd = GregorianCalendar().apply {
                timeZone = currentTimeZone
                timeInMillis = secondDate
            }
            when {
                // The year is checked too, so January of two different years still takes the
                // two-month layout.
                dateStart.get(Calendar.YEAR) != dateEnd.get(Calendar.YEAR) ||
                    dateStart.get(Calendar.MONTH) != dateEnd.get(Calendar.MONTH) ->
                    formatDatesDifferentMonth(dateStart.time, dateEnd.time)
                // This branch is reached only when year and month match, so an equal day means the
                // same date, whatever the times.
                dateStart.get(Calendar.DAY_OF_MONTH) == dateEnd.get(Calendar.DAY_OF_MONTH) ->
                    formatDatesSameDay(dateStart.time)
                else -> formatDatesSameMonthDifferentDay(dateStart.time, dateEnd.time)
            }
        } catch (e: ParseException) {
            BaseLogger.e("Error parsing date: ${e.message}")
            ""
        }
    }

    /**
     * The dates are printed in the order given; a start after the end is not swapped.
     */
    internal fun formatDatesDifferentMonth(firstDate: Date?, secondDate: Date?): String =
        if (null != firstDate && null != secondDate) monthDayFormat.format(firstDate) +
                " - " + monthDayFormat.format(secondDate)
        else ""

    internal fun formatDatesSameMonthDifferentDay(firstDate: Date?, secondDate: Date?): String =
        if (null != firstDate && null != secondDate) monthDayFormat.format(firstDate) +
                " - " + dayFormat.format(secondDate)
        else ""

    internal fun formatDatesSameDay(firstDate: Date?): String =
        firstDate?.let { monthDayFormat.format(it) } ?: ""

    companion object
}
