package com.lorvirio.alarmmobile.android.feature.wellness.presenter

import com.lorvirio.alarmmobile.android.feature.wellness.client.WellnessActivityClient
import com.lorvirio.alarmmobile.android.feature.wellness.ui.fragment.WellnessActivityView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

/**
 * Interface for the Wellness Activity Presenter
 */
interface WellnessActivityPresenter : AlarmPresenter<WellnessActivityView, WellnessActivityClient> {
    /**
     * Handle a previous day button click
     */
    fun onPreviousDayButtonClicked()

    /**
     * Handle the next day button click
     */
    fun onNextDayButtonClicked()

    fun onSensorButtonClicked()

    fun onRoomButtonClicked()

    /**
     * daysBack counts days before today; the implementation ignores values outside 0 to its
     * maximum window rather than clamping them.
     */
    fun onDatePicked(daysBack: Int)

    /**
     * Opens a date picker bounded by the oldest allowed day and today.
     */
    fun onTimeFrameClicked()
}
