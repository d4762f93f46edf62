/*
 * Describes a water meter or valve: its type flags, today's and average daily usage in a volume
 * unit, a severity code with its text, and the display range for daily usage. It also records
 * whether an update command was sent and holds the current issue list. equals, hashCode and
 * toString cover exactly these fields, and the inherited name, status, glyph and id play no part.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.response

import com.lorvirio.alarmmobile.android.feature.water.businessobject.VolumeUnitsEnum

class WaterMeterValveItem(isValve: Boolean = false,
                          isMeter: Boolean = false,
                          waterUsageToday: Double = 0.toDouble(),
                          averageDailyWaterUsage: Double = 300.0,
                          waterUsageSeverity: Int = 0,
                          waterUsageSeverityDescription: String = "",
                          volumeUnit: VolumeUnitsEnum = VolumeUnitsEnum.GALLON,
                          dailyUsageDisplayMinimum: Double = 0.0,
                          dailyUsageDisplayMaximum: Double = 0.0,
                          updateCommandWasSent: Boolean = false,
                          waterIssues: MutableList<WaterIssueItem>? = null) : WaterItem() {
    /**
     * isValve and isMeter are independent, so both or neither may be true.
     */
    var isValve: Boolean = isValve
    var isMeter: Boolean = isMeter
    var waterUsageToday: Double = waterUsageToday
    var averageDailyWaterUsage: Double = averageDailyWaterUsage
    var waterUsageSeverity: Int = waterUsageSeverity
    var waterUsageSeverityDescription: String = waterUsageSeverityDescription
    var volumeUnit: VolumeUnitsEnum = volumeUnit
    var dailyUsageDisplayMinimum: Double = dailyUsageDisplayMinimum
    var dailyUsageDisplayMaximum: Double = dailyUsageDisplayMaximum
    var updateCommandWasSent: Boolean = updateCommandWasSent
    /**
     * A null list and an empty list compare unequal and hash differently, 0 versus 1.
     */
    var waterIssues: MutableList<WaterIssueItem>? = waterIssues

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }

        if (other !is WaterMeterValveItem) {
            return false
        }

        return isValve == other.isValve &&
                isMeter == other.isMeter &&
                (waterUsageToday.compareTo(other.waterUsageToday) == 0) &&
                (averageDailyWaterUsage.compareTo(other.averageDailyWaterUsage) == 0) &&
                waterUsageSeverity == other.waterUsageSeverity &&
                waterUsageSeverityDescription == other.waterUsageSeverityDescription &&
                volumeUnit == other.volumeUnit &&
                (dailyUsageDisplayMinimum.compareTo(other.dailyUsageDisplayMinimum) == 0) &&
                (dailyUsageDisplayMaximum.compareTo(other.dailyUsageDisplayMaximum) == 0) &&
                updateCommandWasSent == other.updateCommandWasSent &&
                waterIssues == other.waterIssues
    }

    override fun hashCode(): Int {
        // Each field is added and then multiplied by 31, so isValve true and isMeter false give 31
        // here and (31+0)*31 = 961 after the next line. Int overflow wraps silently.
        var result = (if (isValve) 1 else 0) * 31
        result = (result + if (isMeter) 1 else 0) * 31
        result = (result + waterUsageToday.hashCode()) * 31
        // Severity is added after this multiply, and the next line multiplies again before the
        // description, so it is folded like every other field.
        result = (result + averageDailyWaterUsage.hashCode()) * 31 + waterUsageSeverity
        result = (result * 31 + waterUsageSeverityDescription.hashCode()) * 31
        result = (result + volumeUnit.hashCode()) * 31
        result = (result + dailyUsageDisplayMinimum.hashCode()) * 31
        result = (result + dailyUsageDisplayMaximum.hashCode()) * 31
        result = (result + if (updateCommandWasSent) 1 else 0) * 31
        return result + (this.waterIssues?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "WaterMeterValveItem(isValve=$isValve, isMeter=$isMeter, waterUsageToday=$waterUsageToday, averageDailyWaterUsage=$averageDailyWaterUsage, waterUsageSeverity=$waterUsageSeverity, waterUsageSeverityDescription=$waterUsageSeverityDescription, volumeUnit=$volumeUnit, dailyUsageDisplayMinimum=$dailyUsageDisplayMinimum, dailyUsageDisplayMaximum=$dailyUsageDisplayMaximum, updateCommandWasSent=$updateCommandWasSent, waterIssues=$waterIssues)"
    }
}
