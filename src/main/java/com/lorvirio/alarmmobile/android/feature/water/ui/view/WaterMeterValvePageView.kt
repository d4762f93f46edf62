/*
 * Renders one page of a water card that can show a water status row, a meter gauge with usage
 * figures and status, a valve button under the meter, or a standalone valve row. Flags on the
 * attached state adapter show or hide each section. setAdapter only stores the adapter. update
 * then copies the visible fields from it into the inflated child views and, for the standalone
 * valve, rewrites layout constraints. setValveButtonClickListener also reads the adapter, so both
 * calls need setAdapter to have run first or they do nothing. Separate start and stop pairs pulse
 * the meter name and the valve views while their polls run.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.util.BrandingUtils
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation
import com.lorvirio.alarmmobile.android.util.setEnabledAndAlpha
import com.lorvirio.alarmmobile.android.util.setTint
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.AdapterView
import com.lorvirio.alarmmobile.android.view.PollingView

class WaterMeterValvePageView(context: Context) : LinearLayout(context),
    PollingView,
    AdapterView<WaterMeterValvePresentableStateAdapter> {

    /**
     * Root of the inflated layout. It carries the page's content description, serves as the click
     * target for the standalone valve, and is the ConstraintLayout whose constraints
     * alignForStandaloneWaterValveView rewrites.
     */
    private lateinit var constraintLayout: ConstraintLayout
    private lateinit var waterStatusGroup: Group
    private lateinit var waterStatusGlyph: ImageView
    private lateinit var waterStatusType: TextView
    private lateinit var waterStatus: TextView
    private lateinit var waterMeterGaugeGroup: Group
    private lateinit var waterMeterGauge: GaugeView
    private lateinit var waterMeterUsage: TextView
    private lateinit var waterMeterVolumeUnit: TextView
    private lateinit var waterMeterDailyAverage: TextView
    private lateinit var waterMeterDailyAverageGlyph: ImageView
    private lateinit var waterMeterStatus: TextView
    private lateinit var waterMeterDeviceName: TextView
    private lateinit var waterMeterIssueTimestamp: TextView
    private lateinit var waterMeterIssueGlyph: ImageView
    private lateinit var waterMeterMalfunctionGlyph: ImageView
    private lateinit var waterMeterValveButtonGroup: Group
    private lateinit var waterMeterValveButton: LinearLayout
    private lateinit var waterMeterValveButtonGlyph: ImageView
    private lateinit var waterMeterValveButtonLabel: TextView
    private lateinit var waterMeterValveButtonStatus: TextView
    private lateinit var waterValveStandaloneGroup: Group
    private lateinit var waterValveGlyph: ImageView
    private lateinit var waterValveName: TextView
    private lateinit var waterValveStatus: TextView

    /**
     * Source of every displayed value. It is null until setAdapter runs, and while it is null,
     * update, alignForStandaloneWaterValveView and setValveButtonClickListener return without
     * effect.
     */
    private var deviceAdapter: WaterMeterValvePresentableStateAdapter? = null

    /**
     * Each pulse is kept so that its stop method can end it later; the field is null when that
     * poll is not running.
     */
    private var meterProgressPulseAnimation: ProgressPulseAnimation? = null
    private var valveProgressPulseAnimation: ProgressPulseAnimation? = null

    init {
        // Passing this as the parent attaches the layout's children to this LinearLayout, so the
        // findViewById lookups below search this view's own subtree.
        val view = LayoutInflater.from(context).inflate(R.layout.water_meter_valve_page_view, this)

        constraintLayout = view.findViewById(R.id.water_meter_valve_page_constraint_layout)
        waterStatusGroup = view.findViewById(R.id.water_status_group)
        waterStatusGlyph = view.findViewById(R.id.water_status_glyph)
        waterStatusType = view.findViewById(R.id.water_status_type)
        waterStatus = view.findViewById(R.id.water_status)
        waterMeterGaugeGroup = view.findViewById(R.id.water_meter_gauge_group)
        waterMeterGauge = view.findViewById(R.id.water_meter_gauge)
        waterMeterUsage = view.findViewById(R.id.water_meter_usage)
        waterMeterVolumeUnit = view.findViewById(R.id.water_meter_volume_unit)
        waterMeterDailyAverage = view.findViewById(R.id.water_meter_daily_average)
        waterMeterDailyAverageGlyph = view.findViewById(R.id.water_meter_daily_average_glyph)
        waterMeterStatus = view.findViewById(R.id.water_meter_status)
        waterMeterDeviceName = view.findViewById(R.id.water_meter_device_name)
        waterMeterIssueTimestamp = view.findViewById(R.id.water_meter_issue_timestamp)
        waterMeterIssueGlyph = view.findViewById(R.id.water_meter_issue_glyph)
        waterMeterMalfunctionGlyph = view.findViewById(R.id.water_meter_malfunction_glyph)
        waterMeterValveButtonGroup = view.findViewById(R.id.water_meter_valve_button_group)
        waterMeterValveButton = view.findViewById(R.id.water_meter_valve_button)
        waterMeterValveButtonGlyph = view.findViewById(R.id.water_meter_valve_button_glyph)
        waterMeterValveButtonLabel = view.findViewById(R.id.water_meter_valve_button_label)
        waterMeterValveButtonStatus = view.findViewById(R.id.water_meter_valve_button_status)
        waterValveStandaloneGroup = view.findViewById(R.id.water_valve_standalone_group)
        waterValveGlyph = view.findViewById(R.id.water_valve_glyph)
        waterValveName = view.findViewById(R.id.water_valve_name)
        waterValveStatus = view.findViewById(R.id.water_valve_status)
    }

    fun startPollingWaterMeter() {
        // During a meter poll only the meter device name pulses.
        meterProgressPulseAnimation = ProgressPulseAnimation(arrayOf(waterMeterDeviceName))
        meterProgressPulseAnimation?.start()
    }

    fun stopPollingWaterMeter() {
        // The safe call lets stop run even if start was never called, and clearing the field marks
        // the meter poll as ended.
        meterProgressPulseAnimation?.stop(true)
        meterProgressPulseAnimation = null
    }

    fun startPollingWaterValve() {
        // The pulse covers the meter's valve button glyph and status as well as the standalone
        // valve glyph and status, so it shows on whichever valve layout is visible.
        valveProgressPulseAnimation =
            ProgressPulseAnimation(arrayOf(waterMeterValveButtonGlyph, waterMeterValveButtonStatus, waterValveGlyph, waterValveStatus))
        valveProgressPulseAnimation?.start()
    }

    override fun startPolling() {
    }

    fun stopPollingWaterValve() {
        valveProgressPulseAnimation?.stop(true)
        valveProgressPulseAnimation = null
    }

    override fun update() {
        // Each section sets its visibility first and fills its views only when shown. Hidden views
        // keep whatever text, image or tint they held from an earlier update.
        deviceAdapter?.let {
            constraintLayout.contentDescription = it.contentDescription
            waterStatusGroup.setVisibilityVisibleOrGone(it.showWaterStatus)

            if (it.showWaterStatus) {
                waterStatusType.text = it.waterStatusType
                waterStatus.text = it.waterStatusDescription
                waterStatusGlyph.setImageResource(it.waterStatusIcon)
                waterStatusGlyph.setColorFilter(it.waterStatusIconColor)
            }

            // The device name's visibility follows the meter flag, but its text is set further
            // down on every update regardless of that flag.
            waterMeterGaugeGroup.setVisibilityVisibleOrGone(it.showWaterMeterValveView)
            waterMeterDeviceName.setVisibilityVisibleOrGone(it.showWaterMeterValveView)
            if (it.showWaterMeterValveView) {
                // Usage, its bounds and the daily average are converted to Float for the gauge.
                // The marker value is set even when showMarker is false.
                waterMeterGauge.currentValue = it.waterUsage.toFloat()
                waterMeterGauge.minValue = it.waterUsageMin.toFloat()
                waterMeterGauge.maxValue = it.waterUsageMax.toFloat()
                waterMeterGauge.fillColor = it.waterMeterStatusColor
                waterMeterGauge.showMarker = it.showAverageDailyWaterUsageOnGauge
                waterMeterGauge.markerValue = it.averageDailyWaterUsage.toFloat()
            }
            waterMeterUsage.setVisibilityVisibleOrGone(it.showWaterUsageText)
            waterMeterVolumeUnit.setVisibilityVisibleOrGone(it.showWaterUsageText)
            if (it.showWaterUsageText) {
                waterMeterUsage.text = it.waterUsageText
                waterMeterVolumeUnit.text = it.volumeUnitText
            }

            waterMeterDailyAverage.setVisibilityVisibleOrGone(it.showAverageDailyWaterUsagePill)
            waterMeterDailyAverageGlyph.setVisibilityVisibleOrGone(it.showAverageDailyWaterUsagePill)
            if (it.showAverageDailyWaterUsagePill) {
                waterMeterDailyAverage.text = it.averageDailyWaterUsageText
                waterMeterDailyAverageGlyph.setTint(it.waterMeterStatusColor)
            }

            waterMeterStatus.setVisibilityVisibleOrGone(it.showMeterWaterStatus)
            if (it.showMeterWaterStatus) {
                waterMeterStatus.text = it.waterMeterStatus
                // Here waterMeterStatusColor goes through ContextCompat.getColor, so at this call
                // it is treated as a color resource id.
                waterMeterStatus.setTextColor(ContextCompat.getColor(context, it.waterMeterStatusColor))
            }

            waterMeterIssueGlyph.setVisibilityVisibleOrGone(it.showWaterMeterIssueGlyph)
            if (it.showWaterMeterIssueGlyph) {
                waterMeterIssueGlyph.setImageResource(it.waterMeterIssueGlyph)
                waterMeterIssueGlyph.setTint(it.waterMeterStatusColor)
            }

            waterMeterMalfunctionGlyph.setVisibilityVisibleOrGone(it.showWaterMeterMalfunctionGlyph)
            if (it.showWaterMeterMalfunctionGlyph) {
                BrandingUtils.setHDImageViewTint(waterMeterMalfunctionGlyph, it.malfunctionColor)
            }

            // The same deviceName also fills the standalone valve name below.
            waterMeterDeviceName.text = it.deviceName

            waterMeterIssueTimestamp.setVisibilityVisibleOrGone(it.showWaterMeterIssueTimestamp)
            if (it.showWaterMeterIssueTimestamp) {
                waterMeterIssueTimestamp.text = it.waterMeterIssueTimestamp
            }

            waterMeterValveButtonGroup.setVisibilityVisibleOrGone(it.showWaterMeterValveButton)
            if (it.showWaterMeterValveButton) {
                // The button's enabled state follows waterValveControlEnabled, while its click
                // handling is attached separately in setValveButtonClickListener.
                waterMeterValveButton.setEnabledAndAlpha(it.waterValveControlEnabled)
                // The meter's valve button and the standalone valve row read the same
                // deviceStatusGlyph, deviceStatusColor and deviceStatusText.
                waterMeterValveButtonGlyph.setImageResource(it.deviceStatusGlyph)
                BrandingUtils.setHDImageViewTint(waterMeterValveButtonGlyph, it.deviceStatusColor)
                waterMeterValveButtonStatus.text = it.deviceStatusText
            }

            waterValveStandaloneGroup.setVisibilityVisibleOrGone(it.showStandaloneWaterValveView)
            if (it.showStandaloneWaterValveView) {
                waterValveGlyph.setImageResource(it.deviceStatusGlyph)
                BrandingUtils.setHDImageViewTint(waterValveGlyph, it.deviceStatusColor)
                waterValveName.text = it.deviceName
                waterValveStatus.text = it.deviceStatusText
                waterValveStatus.setTextColor(it.deviceStatusColor)
                // Constraints are rewritten on every update that shows the standalone view, and
                // nothing in update reverses them when that view is later hidden.
                alignForStandaloneWaterValveView()
            }
        }
    }

    /**
     * Centers the water status glyph vertically, then edits a copy of the root's constraints. With
     * a status row, the water status text is pinned to the parent's bottom. Without one, the valve
     * glyph is pinned to the parent's start and the valve name wraps its content. applyTo then
     * writes the result back to constraintLayout.
     */
    private fun alignForStandaloneWaterValveView() {
        deviceAdapter?.let {
            // The bias is set through layout params before the clone so that the copied
            // ConstraintSet already holds 0.5. Setting it after clone would be overwritten by
            // applyTo.
            val layoutParams = waterStatusGlyph.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.verticalBias = 0.5f
            waterStatusGlyph.layoutParams = layoutParams
            val constraintSet = ConstraintSet()
            constraintSet.clone(constraintLayout)
            if (it.showWaterStatus) {
                constraintSet.connect(waterStatus.id, ConstraintSet.BOTTOM, constraintLayout.id, ConstraintSet.BOTTOM)
            } else {
                constraintSet.connect(waterValveGlyph.id, ConstraintSet.START, constraintLayout.id, ConstraintSet.START)
                constraintSet.constrainWidth(waterValveName.id, ConstraintSet.WRAP_CONTENT)
            }
            constraintSet.applyTo(constraintLayout)
        }
    }

    override fun getView(): View = this

    /**
     * This only stores the adapter; the page shows nothing new until update runs.
     */
    override fun setAdapter(deviceAdapter: WaterMeterValvePresentableStateAdapter) {
        this.deviceAdapter = deviceAdapter
    }

    /**
     * Listeners are attached only if the adapter is already set and its flags allow valve control
     * at the time of the call. A later change to those flags neither adds nor removes them.
     */
    fun setValveButtonClickListener(listener: CardWaterV2ClickListener) {
        deviceAdapter?.let { adapter ->
            if (adapter.showWaterMeterValveButton && adapter.waterValveControlEnabled) {
                // The label and status share the button's handler, so a tap anywhere on the button
                // area reports the click.
                listOf(waterMeterValveButton, waterMeterValveButtonLabel, waterMeterValveButtonStatus)
                    .forEach { button ->
                        button.setOnClickListener {
                            // deviceId is read from the captured adapter when the tap happens, not
                            // when the listener is set.
                            listener.onValveButtonClick(adapter.deviceId)
                        }
                    }
            }

            if (adapter.showStandaloneWaterValveView && adapter.waterValveControlEnabled) {
                // For the standalone valve, the whole page root acts as the click target.
                constraintLayout.setOnClickListener {
                    listener.onValveButtonClick(adapter.deviceId)
                }
            }
        }
    }

    override fun clearPolling() {
    }
}
