package com.lorvirio.alarmmobile.android.feature.water.ui.view

import androidx.core.content.ContextCompat
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterMeterValvePresentable
import com.lorvirio.alarmmobile.android.view.DevicePresentableStateAdapter
import java.util.Locale

/**
 * Bridges a WaterMeterValvePresentable to its page view; every getter reads the presentable at
 * call time, so values reflect whatever presentable the base class currently holds.
 */
class WaterMeterValvePresentableStateAdapter(deviceView: WaterMeterValvePageView, item: WaterMeterValvePresentable) : DevicePresentableStateAdapter<WaterMeterValvePageView, WaterMeterValvePresentable, Int>(deviceView, item) {

/* Basic View Overrides */

    /**
     * Asks the view to update itself based on the items in the Presentable.
     */
    override fun updateView() {
        // The view refreshes first, then the meter and valve polling are each set independently
        // from their own flag.
        mDeviceView.update()

        // Both branches run on every update, so stop is called even when polling was never
        // started; the view's stop calls must tolerate that.
        if (mPresentable.isMeterPolling) {
            mDeviceView.startPollingWaterMeter()
        } else {
            mDeviceView.stopPollingWaterMeter()
        }

        if (mPresentable.isValvePolling) {
            mDeviceView.startPollingWaterValve()
        } else {
            mDeviceView.stopPollingWaterValve()
        }
    }


    /**
     * Gets the color to display when the meter is offline.
     */
    override fun getMalfunctionColor(): Int {
        // Resolved from the view's context on each call, so it follows the current theme and
        // configuration rather than a cached value.
        return ContextCompat.getColor(mDeviceView.context, R.color.water_meter_offline)
    }


/* Card Footer Tab */
    val showWaterStatus: Boolean get() {
        return mPresentable.waterStatusPresentable.showWaterStatus
    }

    val waterStatusType: String get() {
        return mPresentable.waterStatusPresentable.typeDescription
    }

    val waterStatusDescription: String get() {
        return mPresentable.waterStatusPresentable.status
    }

    val waterStatusIcon: Int get() {
        return mPresentable.waterStatusPresentable.icon
    }

    val waterStatusIconColor: Int get() {
        return mPresentable.waterStatusPresentable.iconColor
    }


/* Card Main Page */

    /**
     * Checks if the Water Meter/Valve View should be shown.
     */
    val showWaterMeterValveView: Boolean get() {
        return mPresentable.isWaterMeter
    }

/* Water Gauge */

    /**
     * Checks if the water usage text should be shown.
     */
    val showWaterUsageText: Boolean get() {
        return mPresentable.showWaterUsage
    }

    /**
     * Gets the water usage.
     */
    val waterUsage: Int get() {
        return mPresentable.waterUsage
    }

    /**
     * Gets the water usage as a string.
     */
    val waterUsageText: String get() {
        // Plain integer text with no unit or locale grouping, for example 1234 becomes "1234".
        return waterUsage.toString()
    }


/* Daily Averages */

    /**
     * Checks if we should show the average daily water usage pill.
     */
    val showAverageDailyWaterUsagePill: Boolean get() {
        return mPresentable.showAverageDailyWaterUsagePill
    }

    /**
     * Checks if we should show the average daily water usage on the gauge.
     */
    val showAverageDailyWaterUsageOnGauge: Boolean get() {
        return mPresentable.showAverageDailyWaterUsageOnGauge
    }

    /**
     * Gets the average daily water usage.
     */
    val averageDailyWaterUsage: Int get() {
        return mPresentable.averageDailyWaterUsage
    }

    /**
     * Gets the average daily water usage as a string.
     */
    val averageDailyWaterUsageText: String get() {
        // The format string receives the integer average and the abbreviated unit, in that order;
        // changing the resource's placeholders must keep that order.
        return view.context.resources.getString(R.string.water_meter_daily_average, mPresentable.averageDailyWaterUsage, volumeUnitAbbreviatedText)
    }

    /**
     * Gets the minimum daily water usage to display.
     */
    val waterUsageMin: Double get() {
        return mPresentable.dailyUsageDisplayMinimum
    }

    /**
     * Gets the maximum daily water usage to display.
     */
    val waterUsageMax: Double get() {
        return mPresentable.dailyUsageDisplayMaximum
    }

    /**
     * Gets the volume unit as a localized string.
     */
    val volumeUnitText: String get() {
        // The plural form is picked from the current usage, not the daily average, then lowercased
        // with the device locale, so a usage of 1 picks the singular form.
        return view.context.resources.getQuantityString(mPresentable.volumeUnit.resId(), waterUsage).lowercase(Locale.getDefault())
    }

    /**
     * Computed on every read, so a change of volume unit on the presentable takes effect without
     * rebuilding the adapter.
     */
    private val volumeUnitAbbreviatedText: String
        get() = view.context.resources.getString(mPresentable.volumeUnit.abbreviatedResId())


/* Water Meter Status */

    /**
     * Gets if the meter issue glyph should be displayed.
     */
    val showWaterMeterIssueGlyph: Boolean get() {
        return mPresentable.showWaterMeterIssueGlyph
    }

    /**
     * Gets the water meter issue glyph.
     */
    val waterMeterIssueGlyph: Int get() {
        return mPresentable.waterMeterIssueGlyph
    }

    /**
     * Gets the color to apply to the meter status text.
     */
    val waterMeterStatusColor: Int get() {
        return mPresentable.waterMeterStatusColor
    }

    /**
     * Gets if the meter malfunction glyph should be displayed.
     */
    val showWaterMeterMalfunctionGlyph: Boolean get() {
        return mPresentable.showWaterMeterMalfunctionGlyph
    }

    /**
     * Checks if the meter status text should be displayed.
     */
    val showMeterWaterStatus: Boolean get() {
        return mPresentable.showWaterMeterStatusText
    }

    /**
     * Gets the meter status text.
     */
    val waterMeterStatus: String get() {
        return mPresentable.waterMeterStatus
    }

    /**
     * Checks if the timestamp of the current issue should be displayed.
     */
    val showWaterMeterIssueTimestamp: Boolean get() {
        return mPresentable.showWaterMeterIssueTimestamp
    }

    /**
     * Gets the timestamp of the current issue.
     */
    val waterMeterIssueTimestamp: String get() {
        return mPresentable.waterMeterIssueTimestamp
    }


/* Water Valve Control Button */

    /**
     * Checks if the standalone water valve view should be shown.
     */
    val showStandaloneWaterValveView: Boolean get() {
        return mPresentable.isStandaloneWaterValve
    }

    /**
     * Checks if Water Meter's valve button should be shown.
     */
    val showWaterMeterValveButton: Boolean get() {
        return mPresentable.showWaterMeterValveButton
    }

    /**
     * Checks if the water control buttons should be enabled.
     */
    val waterValveControlEnabled: Boolean get() {
        // One flag governs every valve control button; there is no per-button enabled state here.
        return mPresentable.isEnabled
    }
}
