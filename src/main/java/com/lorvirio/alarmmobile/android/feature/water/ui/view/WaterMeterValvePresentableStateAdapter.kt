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
    fun getShowWaterStatus(): Boolean {
        return mPresentable.waterStatusPresentable.showWaterStatus
    }

    fun getWaterStatusType(): String {
        return mPresentable.waterStatusPresentable.typeDescription
    }

    fun getWaterStatusDescription(): String {
        return mPresentable.waterStatusPresentable.status
    }

    fun getWaterStatusIcon(): Int {
        return mPresentable.waterStatusPresentable.icon
    }

    fun getWaterStatusIconColor() : Int {
        return mPresentable.waterStatusPresentable.iconColor
    }


/* Card Main Page */

    /**
     * Checks if the Water Meter/Valve View should be shown.
     */
    fun getShowWaterMeterValveView(): Boolean {
        return mPresentable.isWaterMeter
    }

/* Water Gauge */

    /**
     * Checks if the water usage text should be shown.
     */
    fun getShowWaterUsageText(): Boolean {
        return mPresentable.showWaterUsage
    }

    /**
     * Gets the water usage.
     */
    fun getWaterUsage(): Int {
        return mPresentable.waterUsage
    }

    /**
     * Gets the water usage as a string.
     */
    fun getWaterUsageText(): String {
        // Plain integer text with no unit or locale grouping, for example 1234 becomes "1234".
        return getWaterUsage().toString()
    }


/* Daily Averages */

    /**
     * Checks if we should show the average daily water usage pill.
     */
    fun getShowAverageDailyWaterUsagePill(): Boolean {
        return mPresentable.showAverageDailyWaterUsagePill
    }

    /**
     * Checks if we should show the average daily water usage on the gauge.
     */
    fun getShowAverageDailyWaterUsageOnGauge(): Boolean {
        return mPresentable.showAverageDailyWaterUsageOnGauge
    }

    /**
     * Gets the average daily water usage.
     */
    fun getAverageDailyWaterUsage(): Int {
        return mPresentable.averageDailyWaterUsage
    }

    /**
     * Gets the average daily water usage as a string.
     */
    fun getAverageDailyWaterUsageText(): String {
        // The format string receives the integer average and the abbreviated unit, in that order;
        // changing the resource's placeholders must keep that order.
        return view.context.resources.getString(R.string.water_meter_daily_average, mPresentable.averageDailyWaterUsage, volumeUnitAbbreviatedText)
    }

    /**
     * Gets the minimum daily water usage to display.
     */
    fun getWaterUsageMin(): Double {
        return mPresentable.dailyUsageDisplayMinimum
    }

    /**
     * Gets the maximum daily water usage to display.
     */
    fun getWaterUsageMax(): Double {
        return mPresentable.dailyUsageDisplayMaximum
    }

    /**
     * Gets the volume unit as a localized string.
     */
    fun getVolumeUnitText(): String {
        // The plural form is picked from the current usage, not the daily average, then lowercased
        // with the device locale, so a usage of 1 picks the singular form.
        return view.context.resources.getQuantityString(mPresentable.volumeUnit.resId(), getWaterUsage()).lowercase(Locale.getDefault())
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
    fun getShowWaterMeterIssueGlyph(): Boolean {
        return mPresentable.showWaterMeterIssueGlyph
    }

    /**
     * Gets the water meter issue glyph.
     */
    fun getWaterMeterIssueGlyph(): Int {
        return mPresentable.waterMeterIssueGlyph
    }

    /**
     * Gets the color to apply to the meter status text.
     */
    fun getWaterMeterStatusColor(): Int {
        return mPresentable.waterMeterStatusColor
    }

    /**
     * Gets if the meter malfunction glyph should be displayed.
     */
    fun getShowWaterMeterMalfunctionGlyph(): Boolean {
        return mPresentable.showWaterMeterMalfunctionGlyph
    }

    /**
     * Checks if the meter status text should be displayed.
     */
    fun getShowMeterWaterStatus(): Boolean {
        return mPresentable.showWaterMeterStatusText
    }

    /**
     * Gets the meter status text.
     */
    fun getWaterMeterStatus(): String {
        return mPresentable.waterMeterStatus
    }

    /**
     * Checks if the timestamp of the current issue should be displayed.
     */
    fun getShowWaterMeterIssueTimestamp(): Boolean {
        return mPresentable.showWaterMeterIssueTimestamp
    }

    /**
     * Gets the timestamp of the current issue.
     */
    fun getWaterMeterIssueTimestamp(): String {
        return mPresentable.waterMeterIssueTimestamp
    }


/* Water Valve Control Button */

    /**
     * Checks if the standalone water valve view should be shown.
     */
    fun getShowStandaloneWaterValveView(): Boolean {
        return mPresentable.isStandaloneWaterValve
    }

    /**
     * Checks if Water Meter's valve button should be shown.
     */
    fun getShowWaterMeterValveButton(): Boolean {
        return mPresentable.showWaterMeterValveButton
    }

    /**
     * Checks if the water control buttons should be enabled.
     */
    fun getWaterValveControlEnabled(): Boolean {
        // One flag governs every valve control button; there is no per-button enabled state here.
        return mPresentable.isEnabled
    }
}
