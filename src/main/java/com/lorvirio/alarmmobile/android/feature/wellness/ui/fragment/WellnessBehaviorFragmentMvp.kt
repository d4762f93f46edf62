/*
 * Shows wellness behavior charts one per page in a swipeable pager, with previous and next week
 * buttons, and acts as the view that its presenter drives. onCreateView inflates the layout, wires
 * the pager listener and the week buttons, and shows the progress bar. The presenter then calls
 * refreshPages with the items and their selected dates; the pager adapter binds each item to a
 * page that draws either a chart or a no-data message. Page swipes and chart taps go back to the
 * presenter through two listener objects. Refresh, title and shadow settings are taken from the
 * parent WellnessFragment.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.BehaviorSubTypeEnum
import com.lorvirio.alarmmobile.android.feature.wellness.client.WellnessBehaviorClient
import com.lorvirio.alarmmobile.android.feature.wellness.model.WellnessBehaviorItemModel
import com.lorvirio.alarmmobile.android.feature.wellness.presenter.WellnessBehaviorPresenter
import com.lorvirio.alarmmobile.android.feature.wellness.presenter.WellnessBehaviorPresenterImpl
import com.lorvirio.alarmmobile.android.feature.wellness.util.WellnessChartUtil
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils
import com.lorvirio.alarmmobile.android.util.StringUtils
import com.lorvirio.alarmmobile.android.view.AlarmRTLViewPager
import com.lorvirio.alarmmobile.android.view.ViewPagerIconsLayout
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Every view field is lateinit and set in initViews, so presenter callbacks that touch them are
 * only valid after onCreateView has run.
 */
class WellnessBehaviorFragmentMvp : AlarmMvpFragment<WellnessBehaviorClient, WellnessBehaviorView, WellnessBehaviorPresenter>(),
    WellnessBehaviorView {

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var prevWeekButton: LinearLayout
    private lateinit var nextWeekButton: LinearLayout
    private lateinit var timeFrame: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var pageIconLayout: ViewPagerIconsLayout
    private lateinit var wellnessPager: AlarmRTLViewPager
    private lateinit var noWellnessText: TextView
    private lateinit var navigationButtonsLayout: LinearLayout
    private lateinit var roomSensorDivider: View
    private lateinit var legendView: RelativeLayout

    /**
     * This single listener instance is removed and re-added whenever the adapter or the page icons
     * are set up, so it is never registered twice.
     */
    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = presenter.onPageSelected(position)
    }

    private val chartValueSelectedListener = object: OnChartValueSelectedListener {
        override fun onValueSelected(e: Entry?, h: Highlight?) {
            e?.let {
                // Relies on each chart entry carrying a WellnessChartUtil.ExtraDataHelper as its
                // data, which supplies the behavior name and date sent to the presenter.
                val data = it.data as WellnessChartUtil.ExtraDataHelper
                presenter.onItemHighlighted(data.behaviorName, data.date)
            }
        }

        // Nothing is sent to the presenter when a highlight is cleared.
        override fun onNothingSelected() {}
    }

    override fun createPresenter(): WellnessBehaviorPresenterImpl {
        return WellnessBehaviorPresenterImpl(alarmApplication)
    }

    /**
     * Enabling and visibility change together. INVISIBLE rather than GONE keeps the button's space
     * in the navigation row.
     */
    override fun showPreviousWeekButton() {
        prevWeekButton.run {
            isEnabled = true
            visibility = View.VISIBLE
        }
    }

    override fun showNextWeekButton() {
        nextWeekButton.run {
            isEnabled = true
            visibility = View.VISIBLE
        }
    }

    override fun hidePreviousWeekButton() {
        prevWeekButton.run {
            isEnabled = false
            visibility = View.INVISIBLE
        }
    }

    override fun hideNextWeekButton() {
        nextWeekButton.run {
            isEnabled = false
            visibility = View.INVISIBLE
        }
    }

    /**
     * The navigation row becomes INVISIBLE, not GONE, so its space stays in the layout while
     * everything else on the page is removed.
     */
    override fun showNoWellnessMessage() {
        navigationButtonsLayout.visibility = View.INVISIBLE
        progressBar.visibility = View.GONE
        wellnessPager.visibility = View.GONE
        legendView.visibility = View.GONE
        noWellnessText.visibility = View.VISIBLE
        pageIconLayout.visibility = View.GONE
    }

    /**
     * Leaves the progress bar as it is; hideLoading or the first drawn chart hides it.
     */
    override fun hideNoWellnessMessage() {
        wellnessPager.visibility = View.VISIBLE
        navigationButtonsLayout.visibility = View.VISIBLE
        legendView.visibility = View.VISIBLE
        noWellnessText.visibility = View.GONE
        pageIconLayout.visibility = View.GONE
    }

    override fun hideLoading() {
        progressBar.visibility = View.GONE
    }

    override fun setTimeFrameText(text: String) {
        timeFrame.text = text
    }

    override fun showContent() {
        legendView.visibility = View.VISIBLE
        timeFrame.visibility = View.VISIBLE
        roomSensorDivider.visibility = View.VISIBLE
    }

    /**
     * INVISIBLE keeps these views' space, so the layout does not jump when showContent brings them
     * back.
     */
    override fun hideContent() {
        legendView.visibility = View.INVISIBLE
        timeFrame.visibility = View.INVISIBLE
        roomSensorDivider.visibility = View.INVISIBLE
    }

    /**
     * initViews must run before the listener and buttons are wired, because it assigns the
     * lateinit fields they use. The progress bar stays visible until hideLoading,
     * showNoWellnessMessage or a drawn chart hides it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = initViews(inflater, container)

        wellnessPager.addOnPageChangeListener(pageChangeListener)
        initNavigationView()

        progressBar.visibility = View.VISIBLE

        return view
    }

    private fun initViews(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.wellness_fragment, container, false)

        swipeRefreshLayout = view.findViewById(R.id.wellness_refresh_layout)

        // With attachToRoot true, inflate returns swipeRefreshLayout itself, so the lookup finds
        // the scrollable content inside the newly attached behavior layout.
        val scrollableContent = inflater.inflate(R.layout.wellness_fragment_behavior, swipeRefreshLayout, true)
            .findViewById<LinearLayout>(R.id.wellness_scrollable_content)

        navigationButtonsLayout = scrollableContent.findViewById(R.id.navigation_buttons_layout)
        noWellnessText = view.findViewById(R.id.wellness_no_wellness_found_text)
        prevWeekButton = scrollableContent.findViewById(R.id.wellness_prev_arrow)
        nextWeekButton = scrollableContent.findViewById(R.id.wellness_next_arrow)
        timeFrame = scrollableContent.findViewById(R.id.wellness_time_frame)
        legendView = scrollableContent.findViewById(R.id.legend_view)
        // The no-data text and the progress bar are looked up in the outer layout; the other views
        // are looked up in the behavior layout placed inside the refresh layout.
        progressBar = view.findViewById(R.id.wellness_activity_progress_bar)
        pageIconLayout = scrollableContent.findViewById(R.id.page_indicator_layout)
        wellnessPager = scrollableContent.findViewById(R.id.wellness_view_pager)
        roomSensorDivider = scrollableContent.findViewById(R.id.room_sensor_divider)
        return view
    }

    /**
     * These four settings all cast parentFragment to WellnessFragment, so this fragment must be
     * hosted as a child of one.
     */
    override fun canRefresh() = (parentFragment as WellnessFragment).canRefresh()

    override fun hasTitle() = (parentFragment as WellnessFragment).hasTitle()

    override fun hasActionBarShadow(): Boolean = (parentFragment as WellnessFragment).hasActionBarShadow()

    override fun getTitleResource(): Int = (parentFragment as WellnessFragment).titleResource

    /**
     * Example: on the first call the adapter is null, and null differs from 3 items, so an adapter
     * is built. A later call with 3 items reuses it. A call with 4 items builds a new one. The
     * listener is detached while the adapter and current item are set, so those changes do not
     * reach presenter.onPageSelected.
     */
    override fun refreshPages(wellnessBehaviorItems: List<WellnessBehaviorItemModel>, selectedValues : Map<String, String>, position : Int) {
        // The adapter is built with the first item list and again when the number of items
        // changes; later calls reuse the same pages and only rebind their data.
        if (wellnessPager.adapter?.count != wellnessBehaviorItems.size) {
            wellnessPager.clearOnPageChangeListeners()
            wellnessPager.adapter = WellnessPagerAdapter(wellnessBehaviorItems, selectedValues)
            wellnessPager.currentItem = position
            wellnessPager.addOnPageChangeListener(pageChangeListener)
        }

        // Both a new and a reused adapter go through refreshPages, because page construction does
        // not draw anything; this call is what fills the pages.
        val adapter = wellnessPager.adapter as WellnessPagerAdapter?
        adapter?.refreshPages(wellnessBehaviorItems, selectedValues)
        clearRefreshing()
    }

    private fun initNavigationView() {
        prevWeekButton.setOnClickListener { presenter.onPreviousWeekButtonClicked() }
        nextWeekButton.setOnClickListener { presenter.onNextWeekButtonClicked() }

        setButtonDim(prevWeekButton)
        setButtonDim(nextWeekButton)
    }

    /**
     * clearOnPageChangeListeners drops every listener on the pager. Afterwards the pager carries
     * only what pageIconLayout.init registered plus pageChangeListener, once.
     */
    override fun initializePageIcons(pageCount : Int, startPosition : Int) {
        wellnessPager.clearOnPageChangeListeners()
        pageIconLayout.init(wellnessPager, pageCount, startPosition)
        wellnessPager.addOnPageChangeListener(pageChangeListener)
    }

    /**
     * Every page object and its view is created up front, one per item. instantiateItem attaches
     * an existing view instead of inflating a new one.
     */
    private inner class WellnessPagerAdapter(wellnessItems: List<WellnessBehaviorItemModel>, selectedValues: Map<String, String>) : androidx.viewpager.widget.PagerAdapter() {
        private val pages = ArrayList<WellnessPagerPage>()

        init {
            // An item whose behaviorName is not a key in selectedValues gets a null selected date.
            for (item in wellnessItems) pages.add(WellnessPagerPage(item, selectedValues[item.behaviorName]))
        }

        override fun getCount() = pages.size

        /**
         * A view matches the page object that owns it, by equality with that page's view.
         */
        override fun isViewFromObject(view: View, obj: Any) = view == (obj as WellnessPagerPage).page

        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val page = pages[position]
            collection.addView(page.page, 0)
            return page
        }

        override fun destroyItem(collection: ViewGroup, position: Int, view: Any) = collection.removeView((view as WellnessPagerPage).page)

        /**
         * POSITION_NONE makes the ViewPager destroy and re-instantiate every page on a data-set
         * change instead of keeping it in place.
         */
        override fun getItemPosition(obj: Any) = PagerAdapter.POSITION_NONE

        fun refreshPages(wellnessItems: List<WellnessBehaviorItemModel>, selectedValues: Map<String, String>) {
            // The visible index is read before rebinding and reported to the presenter afterwards,
            // so the presenter gets the current page once its data is fresh.
            val currentItem = wellnessPager.currentItem
            // Walks the existing pages by index; refreshPages above builds a new adapter when the
            // number of items changes, so wellnessItems holds one item per page.
            for (i in 0 until pages.size) {
                val page = pages[i]
                val item = wellnessItems[i]
                page.wellnessItem = item
                page.selectedDate = selectedValues[item.behaviorName]
                page.refresh()
            }

            presenter.onPageSelected(currentItem)
        }
    }

    private inner class WellnessPagerPage(var wellnessItem: WellnessBehaviorItemModel, var selectedDate: String?) {
        /**
         * The pager is passed only for layout parameters; with attachToRoot false the adapter adds
         * the view later.
         */
        val page: View = LayoutInflater.from(activity).inflate(R.layout.wellness_pager_page, wellnessPager, false)
        private val chartContainer: FrameLayout = page.findViewById(R.id.chart_container)
        private val title: TextView = page.findViewById<TextView>(R.id.wellness_page_title)
        private val avgText: TextView = page.findViewById(R.id.wellness_average_text)
        private val noDataText: TextView = page.findViewById(R.id.wellness_no_data_text)

        fun createAndDisplayChartView() {
            // bed and wake-up times use early and late labels; every other subtype uses below and
            // above. first and second are passed to the chart in that order.
            val labels = when (wellnessItem.behaviorSubType) {
                BehaviorSubTypeEnum.GO_TO_BED_TIME, BehaviorSubTypeEnum.WAKE_UP_TIME -> {
                    Pair(getString(R.string.wellness_early_text), getString(R.string.wellness_late_text))
                }
                else -> {
                    Pair(getString(R.string.wellness_below_text), getString(R.string.wellness_above_text))
                }
            }

            val avgValueBuilder = StringBuilder(getString(R.string.wellness_average_text))
            avgValueBuilder.append(":  ")

            // Example: TOTAL_SLEEP_TIME with an average of 450 minutes becomes today at 7:30 for
            // the average text. The phrase comes from getHoursAndMinutes on 27,000,000 ms. toLong
            // drops fractional minutes, so 450.7 is treated as 450.
            val dataDescPhrase = when (wellnessItem.behaviorSubType) {
                BehaviorSubTypeEnum.WAKE_UP_TIME, BehaviorSubTypeEnum.GO_TO_BED_TIME, BehaviorSubTypeEnum.TOTAL_SLEEP_TIME -> {
                    val isSleepBehavior = (wellnessItem.behaviorSubType == BehaviorSubTypeEnum.TOTAL_SLEEP_TIME)
                    val avgDate = getDisplayDateFromValue(wellnessItem.behaviorAverage)
                    avgValueBuilder.append(StringUtils.getWellnessTimeFormatted(viewContext, avgDate.time, isSleepBehavior, true))
                    if (isSleepBehavior) {
                        AlarmDateUtils.getHoursAndMinutes(context, TimeUnit.MINUTES.toMillis(wellnessItem.behaviorAverage.toLong()))
                    } else {
                        StringUtils.getWellnessTimeFormatted(viewContext, avgDate.time, false, false)
                    }
                }
                else -> {
                    // Example: an average of 3.456 is shown as 3.46, formatted in the view's
                    // locale. The average line adds two spaces and the description, but the chart
                    // phrase is the bare number.
                    val avgFormatted = String.format(viewLocale, "%.2f", wellnessItem.behaviorAverage)
                    avgValueBuilder.append(avgFormatted)
                    avgValueBuilder.append("  ")
                    avgValueBuilder.append(wellnessItem.behaviorDescription)
                    avgFormatted
                }
            }

            val avgValueText = avgValueBuilder.toString()
            setAverageText(avgValueText)

            val chart = WellnessChartUtil.createBehaviorChartView(viewContext, wellnessItem, labels.first, labels.second, dataDescPhrase, selectedDate)
            // Clearing first makes each refresh replace the old chart instead of stacking a second
            // one.
            chartContainer.removeAllViews()
            chartContainer.addView(chart)
            chart.setOnChartValueSelectedListener(chartValueSelectedListener)
            // This is the fragment's progress bar, so drawing a chart on any page hides it.
            progressBar.visibility = View.GONE
        }

        // Turns a value in minutes into today's date at that hour and minute
        private fun getDisplayDateFromValue(value: Double): Date {
            // Example: 1410.5 gives hour 23 and minute 30 after truncating 30.5. Seconds and
            // milliseconds keep the current clock's values.
            val minutes = value % 60
            val hoursCal = Calendar.getInstance()
            hoursCal.set(Calendar.HOUR_OF_DAY, (value / 60).toInt())
            hoursCal.set(Calendar.MINUTE, minutes.toInt())
            return hoursCal.time
        }

        fun setChartTitleText(text: String) {
            title.text = text
        }

        fun setAverageText(text: String) {
            avgText.text = text
        }

        fun showChart() {
            avgText.visibility = View.VISIBLE
            noDataText.visibility = View.GONE
            chartContainer.visibility = View.VISIBLE
        }

        fun hideChart() {
            avgText.visibility = View.GONE
            noDataText.visibility = View.VISIBLE
            chartContainer.visibility = View.GONE
        }

        fun showDataNotAvailable() {
            noDataText.setText(R.string.wellness_data_not_available)
        }

        fun showDataNotAvailableYet() {
            noDataText.setText(R.string.wellness_data_not_available_yet)
        }

        /**
         * The title is set in every case; the chart is built only when hasSufficientData is true.
         * Otherwise dataNotAvailableYet chooses between the two no-data messages.
         */
        fun refresh() {
            setChartTitleText(wellnessItem.behaviorName)
            if (wellnessItem.hasSufficientData) {
                showChart()
                createAndDisplayChartView()
            } else {
                hideChart()
                if (wellnessItem.dataNotAvailableYet) {
                    showDataNotAvailableYet()
                } else {
                    showDataNotAvailable()
                }
            }
        }
    }

    override fun getRefreshableView() : SwipeRefreshLayout = swipeRefreshLayout

    override fun isPageFragment(): Boolean = true
}
