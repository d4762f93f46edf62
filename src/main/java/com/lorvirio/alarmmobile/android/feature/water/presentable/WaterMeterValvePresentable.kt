/*
 * Shows a water meter, a water valve, or a combined meter and valve from one server item as an
 * open/close device. Valve state follows the polling manager: while the valve id is polling, the
 * desired state stands in for the reported status. Meter properties apply a fixed precedence to
 * pick colors, glyphs, status text and which usage figures appear: a reported water issue first,
 * then malfunction, then usage severity. Many getters read one another, so changing one precedence
 * rule can shift several views at once.
 */
package com.lorvirio.alarmmobile.android.feature.water.presentable

import android.content.res.Resources
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.OpenCloseDevicePresentable
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.BackendImagesEnum
import com.lorvirio.alarmmobile.android.feature.water.businessobject.VolumeUnitsEnum
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterIssueItem
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterMeterValveItem
import com.lorvirio.alarmmobile.android.manager.UberPollingManager
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple
import kotlin.math.roundToInt

class WaterMeterValvePresentable(
        id: Int,
        uberPollingManager: UberPollingManager,
        item: WaterMeterValveItem,
        val waterStatusPresentable: WaterStatusPresentable,
        params: PresentableParams
) : OpenCloseDevicePresentable<WaterMeterValveItem, BaseResourcesCollection<ResTuple>>(
        id,
        params.hasWritePermission(),
        params.onClickBehavior,
        params.onLongClickBehavior,
        params.onDialogFinishedBehavior,
        uberPollingManager,
        item,
        params.resources,
        params.isChecked,
        params.isEditable) {

    override fun getDesiredState(): Int? {
        return mUberPollingManager.getDesiredWaterValveState(id)
    }

    override fun getPollingIds(): Set<Int> {
        return mUberPollingManager.pollingWaterValveIds
    }

    /**
     * The malfunction flag the server reports for the item.
     */
    override fun isInMalfunction(): Boolean {
        return item.inMalfunction
    }

    override fun getDeviceStatus(): Int? {
        // A pending command wins even over a malfunction, so the valve shows its requested state
        // until polling ends; after that a malfunction forces code 13 before the raw item status
        // is used.
        return when {
            isDevicePolling() -> desiredState
            // 13 is the malfunction status
            isInMalfunction() -> 13
            else -> item.itemStatus
        }
    }

    fun getWaterUsageDescription(resources: Resources): String {
        // waterUsage is passed both as the plural count and as the format argument, so a
        // malfunctioning meter reads as zero in the chosen volume unit.
        return resources.getQuantityString(volumeUnit.usedResId(), waterUsage, waterUsage)
    }

    private val waterIssue: WaterIssueItem?
        get() = item.waterIssues?.firstOrNull()

    private val hasWaterIssue: Boolean
        get() = waterIssue != null


    val isMeterPolling: Boolean
        get() = mUberPollingManager.pollingWaterMeterIds.contains(id)

    val isWaterMeter: Boolean
        get() = item.isMeter

    val waterMeterStatusColor: Int
        @ColorRes
        get() {
            // Precedence is issue first, then malfunction without an issue, then severity.
            // Severity 20 gives the high usage color and 30 gives the second one; 0, 10 and any
            // other code keep the normal color.
            var color = R.color.water_meter_normal

            if (hasWaterIssue) {
                color = R.color.water_issue_detected
            } else if (showWaterMeterMalfunctionGlyph) {
                color = R.color.water_meter_offline
            } else if (item.waterUsageSeverity != 0 && item.waterUsageSeverity != 10) {
                if (item.waterUsageSeverity == 20) {
                    color = R.color.water_meter_high_usage
                } else if (item.waterUsageSeverity == 30) {
                    color = R.color.water_meter_high_usage_2
                }
            }

            return color
        }

    val showWaterUsage: Boolean
        get() = item.isMeter && !showWaterMeterIssueGlyph && !showWaterMeterMalfunctionGlyph

    val waterUsage: Int
        get() = if (isInMalfunction) 0 else item.waterUsageToday.roundToInt()

    val showAverageDailyWaterUsagePill: Boolean
        get() = isWaterMeter && !hasWaterIssue && !isInMalfunction && item.waterUsageSeverity != 0

    val showAverageDailyWaterUsageOnGauge: Boolean
        get() = isWaterMeter && !isInMalfunction && item.waterUsageSeverity != 0

    val averageDailyWaterUsage: Int
        get() = item.averageDailyWaterUsage.roundToInt()

    val dailyUsageDisplayMinimum: Double
        get() = item.dailyUsageDisplayMinimum

    val dailyUsageDisplayMaximum: Double
        get() = item.dailyUsageDisplayMaximum

    val volumeUnit: VolumeUnitsEnum
        get() = item.volumeUnit

    val showWaterMeterIssueGlyph: Boolean
        get() = item.isMeter && hasWaterIssue

    val waterMeterIssueGlyph: Int
        @DrawableRes
        get() {
            val backendImage = waterIssue?.icon ?: BackendImagesEnum.NOT_SET
            return backendImage.image
        }

    val meterStatusGlyph: Int
        @DrawableRes
        get() = when {
            showWaterMeterMalfunctionGlyph -> R.drawable.icn_watermeter_unknown_hd
            showWaterMeterIssueGlyph -> R.drawable.icn_watermeter_leak_hd
            else -> R.drawable.icn_watermeter_idle_hd
        }

    val showWaterMeterMalfunctionGlyph: Boolean
        get() = item.isMeter && isInMalfunction && !showWaterMeterIssueGlyph

    val showWaterMeterStatusText: Boolean
        get() = isWaterMeter && (hasWaterIssue || isInMalfunction || item.waterUsageSeverity != 0)

    val waterMeterStatus: String
        get() {
            // An issue's description is preferred; an issue with a null description falls through
            // to the malfunction or severity text.
            waterIssue?.let {
                val description = it.issueDescription
                if (description != null) {
                    return description
                }
            }
            return if (isInMalfunction) {
                deviceStatusDescription
            } else {
                item.waterUsageSeverityDescription
            }
        }

    val showWaterMeterIssueTimestamp: Boolean
        get() = hasWaterIssue

    val waterMeterIssueTimestamp: String
        get() {
            waterIssue?.let {

                val timestamp = it.detectedStart
                if (timestamp != null) {
                    return timestamp
                }
            }
            // Empty when there is no issue or the issue has no detection start.
            return ""
        }

    val isValvePolling: Boolean
        get() = pollingIds.contains(id)

    val showWaterMeterValveButton: Boolean
        get() = item.isMeter && item.isValve

    val isStandaloneWaterValve: Boolean
        get() = item.isValve && !item.isMeter

    override val presentableType: Int
        get() = 1
}
