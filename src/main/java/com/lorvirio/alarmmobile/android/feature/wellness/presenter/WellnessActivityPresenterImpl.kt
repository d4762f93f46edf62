package com.lorvirio.alarmmobile.android.feature.wellness.presenter

import android.os.Bundle
import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessActivityItem
import com.lorvirio.alarmmobile.android.feature.wellness.client.WellnessActivityClient
import com.lorvirio.alarmmobile.android.feature.wellness.client.WellnessActivityClientImpl
import com.lorvirio.alarmmobile.android.feature.wellness.ui.fragment.WellnessActivityView
import com.lorvirio.alarmmobile.android.feature.wellness.webservice.response.GetWellnessActivityResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.core.util.BaseDateUtils
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Oldest day the user can reach; previous-day navigation and picked dates are both limited to this
 * many days before today.
 */
private const val NUM_DAYS_BACK = 60

/**
 * Presenter implementation for the wellness activity
 */
class WellnessActivityPresenterImpl(application: AlarmApplication) : AlarmPresenterImpl<WellnessActivityView, WellnessActivityClient>(application), WellnessActivityPresenter {

    private var daysBack: Int = 0
    private var selectedDate: Date? = null
    /**
     * Set in onCreate, so onStart and any date lookup must not run before onCreate.
     */
    private lateinit var todayDate: Date
    private var sensorMode = true
    private var wellnessActivityItems = arrayListOf<WellnessActivityItem>()
    override fun onCreate() {
        super.onCreate()
        // Captured once per creation in UTC, so "today" does not advance while the presenter lives
        // past midnight.
        todayDate = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time
        wellnessActivityItems = arrayListOf()
    }

    override fun onStart() {
        super.onStart()

        getView()?.run {
            hidePreviousDayButton()
            hideNextDayButton()
            disableTimeFrame()
            // Enables the button for the mode not currently shown, so the user can switch to it.
            if (sensorMode) enableRoomButton() else enableSensorButton()
        }
        getWellnessActivityItems(true, true)
    }


    override fun createClient(): WellnessActivityClient {
        return WellnessActivityClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    /**
     * Handle a previous day button click
     */
    override fun onPreviousDayButtonClicked() {
        // Move one day back and fetch new data
        if (daysBack < NUM_DAYS_BACK) {
            // The guard above keeps daysBack at most NUM_DAYS_BACK, so the min below never changes
            // the value.
            daysBack++
            updateDaysBack(Math.min(NUM_DAYS_BACK, daysBack))
        }
    }

    /**
     * Handle the next day button click
     */
    override fun onNextDayButtonClicked() {
        // Move one day forward and fetch new data
        if (daysBack > 0) {
            // The guard above keeps daysBack at least 0, so the max below never changes the value.
            daysBack--
            updateDaysBack(Math.max(0, daysBack))
        }
    }

    override fun onSensorButtonClicked() {
        sensorMode = true
        getView()?.enableRoomButton()
        // Switching mode only redraws the already loaded items; the server response is the same
        // for both modes.
        getWellnessActivityItems(false, false)
    }

    override fun onRoomButtonClicked() {
        sensorMode = false
        getView()?.enableSensorButton()
        getWellnessActivityItems(false, false)
    }

    override fun doRefreshCalled() {
        super.doRefreshCalled()
        getWellnessActivityItems(true, true)
    }

    /**
     * Get the activity items for the given date
     *
     * @param fromNetwork whether to request the items from the server or redisplay the current ones
     * @param showProgressBar whether to show the progress bar
     */
    private fun getWellnessActivityItems(fromNetwork: Boolean, showProgressBar: Boolean) {
        if (showProgressBar) {
            getView()?.showProgressBar()
        }
        // Without a network request, the current items are redrawn directly and the progress bar
        // is hidden by updateView.
        if (!fromNetwork) {
            updateView()
        } else {
            // Uses the customer selected at request time; the response arrives later through
            // onUpdate.
            getClient()?.doWellnessActivityRequest(mAlarmApplication.selectedCustomerId, getSelectedOrTodayDate())
        }
    }

    /**
     * Handles a server response and updates the data in this presenter
     *
     * @param response  The response from a web request
     * @param extraData Bundle of extra data
     */
    override fun <T : BaseResponse?> onUpdate(response: T, extraData: Bundle) {
        if (response is GetWellnessActivityResponse) {
            handleGetWellnessActivityResponse(response.activityList)
        }
    }

    /**
     * Handles updating the view with the latest data from the server
     *
     * @param wellnessActivityItems the wellness activity items received from the server
     */
    private fun handleGetWellnessActivityResponse(wellnessActivityItems: ArrayList<WellnessActivityItem>) {
        extractData(wellnessActivityItems)
        updateView()
    }

    /**
     * Update the contents of the activity list and reload the view
     */
    private fun updateView() {
        // An empty response shows the no-data state instead of an empty chart, but navigation and
        // the time frame are still updated.
        if (!this.wellnessActivityItems.isEmpty()) {
            getView()?.createAndDisplayChartView(this.wellnessActivityItems, currentDateIsToday(), sensorMode)
        } else {
            getView()?.showNoDataAvailable()
        }

        updateNavigationView()
        getView()?.hideProgressBar()
        // The time frame stays disabled from onStart until the first data is shown, so the picker
        // cannot open before loading ends.
        getView()?.enableTimeFrame()
    }

    /**
     * Extract the data from the response
     *
     * @param wellnessActivityItems the wellnessActivityItems received from the server
     */
    private fun extractData(wellnessActivityItems: ArrayList<WellnessActivityItem>) {
        // Copies into the presenter's own list so later changes to the response list do not affect
        // it.
        this.wellnessActivityItems.clear()
        this.wellnessActivityItems.addAll(wellnessActivityItems)
    }

    /**
     * Update the page navigation click targets according to the current page
     */
    private fun updateNavigationView() {
        getView()?.run {
            setTimeFrameText(getSelectedOrTodayDate().time)

            // At the oldest allowed day the previous button hides; at today the next button hides.
            // With daysBack 0 only previous is visible.
            if (daysBack == NUM_DAYS_BACK) {
                hidePreviousDayButton()
            } else {
                showPreviousDayButton()
            }

            if (daysBack == 0) {
                hideNextDayButton()
            } else {
                showNextDayButton()
            }
        }
    }

    override fun onDatePicked(daysBack: Int) {
        // Out-of-range picks are ignored silently, with no request or view change.
        if (daysBack in 0..NUM_DAYS_BACK) {
            updateDaysBack(daysBack)
        }
    }

    override fun onTimeFrameClicked() {
        // Picker range runs from NUM_DAYS_BACK days ago up to the stored today, with the current
        // date preselected.
        getView()?.openDatePickerDialog(BaseDateUtils.getDateFromDaysBack(NUM_DAYS_BACK).time, todayDate.time, getSelectedOrTodayDate())
    }

    private fun updateDaysBack(daysBack: Int) {
        this.daysBack = daysBack
        // selectedDate stays null until the first navigation, so getSelectedOrTodayDate falls back
        // to todayDate until then.
        this.selectedDate = BaseDateUtils.getDateFromDaysBack(daysBack)
        getWellnessActivityItems(true, true)
    }

    private fun getSelectedOrTodayDate(): Date {
        return selectedDate ?: todayDate
    }

    private fun currentDateIsToday(): Boolean = daysBack == 0
}
