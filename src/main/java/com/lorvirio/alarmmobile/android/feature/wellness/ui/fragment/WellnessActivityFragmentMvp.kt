/*
 * Shows one day of wellness activity as a chart and passes every user action to a presenter: the
 * sensor or room toggle, previous or next day, a tap on the time frame, and the picked date. The
 * presenter then drives the screen back through the view callbacks below. onCreateView inflates
 * the outer layout, puts the scrolling content inside the SwipeRefreshLayout, finds every view,
 * and only then sets up the listeners. Pull-to-refresh starts disabled, and the chart's gesture
 * listener turns it on or off. Title, shadow and refresh rules come from the parent fragment,
 * which must be a WellnessFragment.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessActivityItem
import com.lorvirio.alarmmobile.android.feature.wellness.client.WellnessActivityClient
import com.lorvirio.alarmmobile.android.feature.wellness.presenter.WellnessActivityPresenter
import com.lorvirio.alarmmobile.android.feature.wellness.presenter.WellnessActivityPresenterImpl
import com.lorvirio.alarmmobile.android.feature.wellness.util.WellnessChartUtil
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.fragment.dialog.DatePickerDialog
import com.lorvirio.alarmmobile.android.util.StringUtils
import com.lorvirio.alarmmobile.core.util.BaseDateUtils
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener

import java.util.Calendar
import java.util.Date

/**
 * Each lateinit view field is assigned in onCreateView, so any callback that reaches these fields
 * before that throws UninitializedPropertyAccessException.
 */
class WellnessActivityFragmentMvp : AlarmMvpFragment<WellnessActivityClient, WellnessActivityView, WellnessActivityPresenter>(), WellnessActivityView {
    private lateinit var bySensorButton: TextView
    private lateinit var byRoomButton: TextView
    private lateinit var sensorActivityChartContainer: FrameLayout
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var prevDayButton: LinearLayout
    private lateinit var nextDayButton: LinearLayout
    private lateinit var timeFrame: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var noWellnessText: TextView

    // region Lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.wellness_fragment, container, false)

        noWellnessText = view.findViewById(R.id.wellness_no_wellness_found_text) as TextView

        swipeRefreshLayout = view.findViewById<View>(R.id.wellness_refresh_layout) as SwipeRefreshLayout
        // The content is inflated against the refresh layout with attachToRoot false, so it takes
        // its layout params from that parent. It is then added by hand on the next lines.
        val layoutInflater = inflater.inflate(R.layout.wellness_fragment_sensor_activity, swipeRefreshLayout, false)
        val scrollView = layoutInflater as ScrollView
        swipeRefreshLayout.addView(scrollView)
        // Refresh stays off until a chart gesture turns it on in createAndDisplayChartView.
        swipeRefreshLayout.isEnabled = false

        sensorActivityChartContainer = scrollView.findViewById(R.id.wellness_sensor_activity_graph_container) as FrameLayout
        bySensorButton = scrollView.findViewById(R.id.by_sensor_button) as TextView
        byRoomButton = scrollView.findViewById(R.id.by_room_button) as TextView
        prevDayButton = scrollView.findViewById(R.id.wellness_prev_arrow) as LinearLayout
        nextDayButton = scrollView.findViewById(R.id.wellness_next_arrow) as LinearLayout
        timeFrame = scrollView.findViewById(R.id.wellness_time_frame) as TextView
        progressBar = scrollView.findViewById(R.id.wellness_activity_progress_bar) as ProgressBar

        // The listeners are set only after every field above is found, because the init methods
        // read those lateinit fields.
        initStandardControls()
        initNavigationView()

        return view
    }

    override fun createPresenter(): WellnessActivityPresenter {
        return WellnessActivityPresenterImpl(alarmApplication)
    }
    // endregion

    // region Initialization
    private fun initStandardControls() {
        bySensorButton.setOnClickListener {
            // With a null presenter the click is dropped without error.
            presenter?.onSensorButtonClicked()
        }

        byRoomButton.setOnClickListener {
            presenter?.onRoomButtonClicked()
        }
    }

    private fun initNavigationView() {
        prevDayButton.setOnClickListener {
            presenter?.onPreviousDayButtonClicked()
        }

        nextDayButton.setOnClickListener {
            presenter?.onNextDayButtonClicked()
        }

        timeFrame.setOnClickListener {
            presenter?.onTimeFrameClicked()
        }

        // All three navigation controls get the same dim treatment, and the presenter decides
        // later which of them are shown or enabled.
        setButtonDim(prevDayButton)
        setButtonDim(nextDayButton)
        setButtonDim(timeFrame)
    }
    // endregion

    // region View Callbacks
    override fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
        // Sets the chart to 30% opacity while loading, and hideProgressBar sets it back to 1.
        sensorActivityChartContainer.alpha = .3f
    }

    override fun hideProgressBar() {
        progressBar.visibility = View.GONE
        sensorActivityChartContainer.alpha = 1f
        // Ending a load also clears the refresh state, so a load started by a pull-to-refresh ends
        // with this call.
        clearRefreshing()
    }

    override fun enableRoomButton() {
        // The button for the mode that is not offered is disabled and given white text. The other
        // button gets its color from setTextColorForButton. The white text is set only while a
        // context exists.
        bySensorButton.isEnabled = false
        byRoomButton.isEnabled = true
        context?.let { context -> bySensorButton.setTextColor(ContextCompat.getColor(context, R.color.white)) }
        setTextColorForButton(byRoomButton)
    }

    override fun enableSensorButton() {
        bySensorButton.isEnabled = true
        byRoomButton.isEnabled = false
        context?.let { context -> byRoomButton.setTextColor(ContextCompat.getColor(context, R.color.white)) }
        setTextColorForButton(bySensorButton)
    }

    override fun onDialogFinished(requestCode: Int, resultCode: Int, intent: Intent) {
        // Request code 1 matches the one passed to DatePickerDialog in openDatePickerDialog. Only
        // result code 1 is handled, and any other pair is ignored.
        if ((requestCode == 1) && (resultCode == 1)) {
            val b = intent.getBundleExtra("extra_args")

            // Get passed in date from dialog
            val startCalendar = Calendar.getInstance()
            // Clearing the calendar removes the time of day, so only the picked year, month and
            // day count. If the bundle is missing, the cleared calendar stays at the epoch start.
            startCalendar.clear()
            if (b != null) {
                startCalendar.set(b.getInt("DATE_PICKER_YEAR"),
                        b.getInt("DATE_PICKER_MONTH"),
                        b.getInt("DATE_PICKER_DAY"))
            }

            val todayCalendar = Calendar.getInstance()
            // The presenter is given the day count between the picked date and now, not the date
            // itself.
            presenter?.onDatePicked(BaseDateUtils.daysBetween(startCalendar, todayCalendar))
        }
    }

    override fun openDatePickerDialog(min: Long, max: Long, currentTime: Date) {
        showFragmentDialog(
                DatePickerDialog.newInstance(listenerTag, 1,
                        min,
                        max,
                        currentTime, alarmApplication.brandingManager.accentColor))
    }

    override fun createAndDisplayChartView(wellnessActivityItems: List<WellnessActivityItem>, isCurrentDateToday: Boolean, sensorMode: Boolean) {
        val columnNames = WellnessChartUtil.getColumnNames(context, wellnessActivityItems, sensorMode)
        sensorActivityChartContainer.visibility = View.VISIBLE
        noWellnessText.visibility = View.GONE

        // Removing the old chart first keeps exactly one chart in the container after each redraw.
        sensorActivityChartContainer.removeAllViews()
        val chart = WellnessChartUtil.createActivityChartView(viewContext, wellnessActivityItems, columnNames, isCurrentDateToday, sensorMode)
        sensorActivityChartContainer.addView(chart)

        chart.onChartGestureListener = object : OnChartGestureListener {
            override fun onChartGestureStart(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
                // Need to disable the Swipe Refresh Layout if we are trying to scroll the chart
                val viewPortHandler = chart.viewPortHandler
                // Refresh is enabled only when the chart's vertical translation is zero or less.
                // For example, transY 0 enables it and transY 25 disables it, so the same pull
                // gesture pans the chart instead.
                swipeRefreshLayout.isEnabled = viewPortHandler.transY <= 0
            }

            // The other gesture callbacks are empty, so only the gesture start affects the refresh
            // layout.
            override fun onChartGestureEnd(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {}

            override fun onChartLongPressed(me: MotionEvent) {}

            override fun onChartDoubleTapped(me: MotionEvent) {}

            override fun onChartSingleTapped(me: MotionEvent) {}

            override fun onChartFling(me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {}

            override fun onChartScale(me: MotionEvent, scaleX: Float, scaleY: Float) {}

            override fun onChartTranslate(me: MotionEvent, dX: Float, dY: Float) {}
        }
    }

    override fun showNoDataAvailable() {
        // INVISIBLE keeps the chart's space in the layout, so the message does not make the page
        // jump.
        sensorActivityChartContainer.visibility = View.INVISIBLE
        noWellnessText.visibility = View.VISIBLE
    }

    override fun setTimeFrameText(timeFrame: Long) {
        // The parameter shadows the field, so this.timeFrame means the TextView, and the Long
        // timestamp is formatted into it.
        this.timeFrame.text = StringUtils.getWellnessDateFormatted(viewContext, timeFrame)
    }

    override fun hidePreviousDayButton() {
        // Disabling the button as well as hiding it blocks clicks on the hidden control. INVISIBLE
        // keeps its space, so the time frame text does not shift.
        prevDayButton.isEnabled = false
        prevDayButton.visibility = View.INVISIBLE
    }

    override fun showPreviousDayButton() {
        prevDayButton.isEnabled = true
        prevDayButton.visibility = View.VISIBLE
    }

    override fun hideNextDayButton() {
        // Works the same way as hidePreviousDayButton, applied to the next-day arrow.
        nextDayButton.isEnabled = false
        nextDayButton.visibility = View.INVISIBLE
    }

    override fun showNextDayButton() {
        nextDayButton.isEnabled = true
        nextDayButton.visibility = View.VISIBLE
    }

    override fun disableTimeFrame() {
        // Turns off taps that would open the date picker. The text itself stays visible.
        this.timeFrame.isEnabled = false
    }

    override fun enableTimeFrame() {
        this@WellnessActivityFragmentMvp.timeFrame.isEnabled = true
    }
    // endregion

    override fun hasActionBarShadow(): Boolean {
        // The cast throws if the parent is missing or is not a WellnessFragment. The same holds
        // for canRefresh, getTitleResource and hasTitle.
        return (parentFragment as WellnessFragment).hasActionBarShadow()
    }

    override fun canRefresh(): Boolean {
        return (parentFragment as WellnessFragment).canRefresh()
    }

    override fun getRefreshableView(): SwipeRefreshLayout? {
        // Returns the layout built in onCreateView, whose enabled state is controlled by the chart
        // gesture listener.
        return swipeRefreshLayout
    }

    override fun getTitleResource(): Int {
        return (parentFragment as WellnessFragment).getTitleResource()
    }

    override fun hasTitle(): Boolean {
        return (parentFragment as WellnessFragment).hasTitle()
    }

    /**
     * Always reports this fragment as a page fragment.
     */
    override fun isPageFragment(): Boolean = true
}
