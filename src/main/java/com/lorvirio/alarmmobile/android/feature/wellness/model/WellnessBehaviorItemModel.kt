/*
 * Turns one behavior item's values into a seven-value page chosen by a week offset counted back
 * from the newest value, and computes that page's date range. notifyWeekOffsetChanged drives the
 * work: getWeeklyValues picks the window and sets dayOffset, and the date math reads dayOffset
 * afterwards, so the window must be computed first. Negative values count as missing. A run of
 * missing values at the start of the data shifts or empties the page and lowers maxWeeksBack.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.model

import android.content.Context
import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.BehaviorSubTypeEnum
import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessBehaviorItem
import com.lorvirio.alarmmobile.android.util.StringUtils
import com.lorvirio.alarmmobile.core.util.BaseDateUtils
import java.util.Calendar
import java.util.Date
import kotlin.math.ceil

class WellnessBehaviorItemModel(behaviorItem: WellnessBehaviorItem) {
    var behaviorSubType: BehaviorSubTypeEnum
        private set
    var behaviorAverage: Double
        private set
    var behaviorDescription: String
        private set
    var behaviorStandardDeviation: Double
        private set
    var behaviorName: String
        private set
    private var behaviorValues: List<Int>
    var weeklyValues: List<String> = listOf()
        private set
    var startDateText: String = ""
        private set
    var endDateText: String = ""
        private set
    var startDate: Date = Date()
        private set
    private var endDate: Date = Date()
    var shouldHideControls = false
        private set
    /**
     * Number of days the shown page is shifted from the start of its nominal week; only the
     * window-selection methods write it.
     */
    private var dayOffset = 0

    /**
     * Can only shrink after construction, down to the offset at which leading missing values were
     * found.
     */
    var maxWeeksBack = 0
        private set

    val hasSufficientData: Boolean
        get() = weeklyValues.size == 7

    val dataNotAvailableYet: Boolean
        get() = weeklyValues.isEmpty()

    init {
        behaviorSubType = behaviorItem.behaviorSubType
        behaviorAverage = behaviorItem.behaviorAverage
        behaviorDescription = behaviorItem.behaviorDescription
        behaviorStandardDeviation = behaviorItem.behaviorStandardDeviation
        behaviorName = behaviorItem.behaviorName
        behaviorValues = behaviorItem.behaviorValues
        // For example, 20 values give ceil(20 / 7) - 1 = 2, and an empty list gives -1, so offset
        // 0 then yields an empty page.
        maxWeeksBack = (ceil(behaviorValues.size.toDouble() / 7) - 1).toInt()
    }

    fun notifyWeekOffsetChanged(applicationContext: Context, weekOffset: Int, mostRecentBehaviorDateParsed: Date) {
        shouldHideControls = weekOffset == 0
        weeklyValues = getWeeklyValues(behaviorValues, weekOffset)
        if (hasSufficientData) {
            // Maps the page's first value to a date counted back from the newest one. With offset
            // 0 and dayOffset 0 this is -6 days. With 20 values at offset 2 and dayOffset -1 it is
            // -(21 - 1) + 1 = -19, the date of index 0.
            startDate = BaseDateUtils.addDate(
                mostRecentBehaviorDateParsed,
                Calendar.DATE,
                -((weekOffset + 1) * 7 + dayOffset) + 1
            )
            endDate = BaseDateUtils.addDate(startDate, Calendar.DATE, 6)
            startDateText = StringUtils.getWellnessDateFormatted(applicationContext, startDate.time)
            endDateText = StringUtils.getWellnessDateFormatted(applicationContext, endDate.time)
        } else {
            startDateText = ""
            endDateText = ""
        }
    }

    /**
     * Reads the seven values starting at size - (weekOffset + 1) * 7. When that start is before
     * index 0, it reads the first seven values and stores the negative start in dayOffset. The
     * page is kept as read unless its last missing value has no recorded value anywhere before it;
     * in that case the page is rebuilt.
     */
    private fun getWeeklyValues(list: List<Int>, weekOffset: Int): ArrayList<String> {
        var tempArray = arrayListOf<String>()
        if (weekOffset <= maxWeeksBack) {
            val startIndex = list.size - (weekOffset + 1) * 7
            if (startIndex >= 0) {
                var foundNegativeOne = -1
                for (j in startIndex until startIndex + 7) {
                    val i = list[j]
                    if (i < 0) {
                        foundNegativeOne = j
                    }
                    tempArray.add(i.toString())
                }

                if (foundNegativeOne == -1 || shouldShowIrregularData(foundNegativeOne, list)) {
                    dayOffset = 0
                } else {
                    tempArray = getWeeklyValuesForIncompleteDataSet(startIndex, list, weekOffset)
                }
            } else {
                var foundNegativeOne = -1
                for (i in 0 until 7) {
                    val `val` = list[i]
                    if (`val` < 0) {
                        foundNegativeOne = i
                    }
                    tempArray.add(`val`.toString())
                }
                if (foundNegativeOne == -1 || shouldShowIrregularData(foundNegativeOne, list)) {
                    dayOffset = startIndex
                } else {
                    tempArray = getWeeklyValuesForIncompleteDataSet(startIndex, list, weekOffset)
                }
            }
        }
        return tempArray
    }

    /**
     * A missing value that follows any recorded value is a gap inside the data, not before its
     * start.
     */
    private fun shouldShowIrregularData(negativeOneIndex: Int, list: List<Int>): Boolean {
        for (i in negativeOneIndex - 1 downTo 0) {
            if (list[i] >= 0) {
                return true
            }
        }
        return false
    }

    // Skips leading missing (negative) values and takes a full week starting at the first recorded day
    private fun getWeeklyValuesForIncompleteDataSet(
        startIndex: Int,
        list: List<Int>,
        weekOffset: Int
    ): ArrayList<String> {
        val tempArray = arrayListOf<String>()
        var startingPositiveOneIndex = 0
        // When the week reaches before the list, the scan starts at index 0; skipped missing
        // values are counted.
        var dataStartIndex = if (startIndex >= 0) startIndex else 0
        val endIndex = startIndex + 7
        while (dataStartIndex < endIndex) {
            if (list[dataStartIndex]  >= 0) {
                break
            }
            startingPositiveOneIndex++
            dataStartIndex++
        }
        // An oldest partial week that holds only missing values returns empty and leaves dayOffset
        // and maxWeeksBack unchanged.
        if (startIndex < 0 && dataStartIndex == endIndex) {
            return tempArray
        } else if (weekOffset == 0 || startingPositiveOneIndex == 7) {
            this.dayOffset = 0
        } else {
            val dataEndIndex = dataStartIndex + 7
            while (dataStartIndex < dataEndIndex) {
                tempArray.add(list[dataStartIndex].toString())
                dataStartIndex++
            }
            // Skipping s values moves the page s days later. dayOffset becomes -s, or startIndex -
            // s at the oldest week, where startIndex may be negative.
            this.dayOffset = if (weekOffset == maxWeeksBack) startIndex - startingPositiveOneIndex else -startingPositiveOneIndex
        }
        this.maxWeeksBack = weekOffset
        return tempArray
    }
}
