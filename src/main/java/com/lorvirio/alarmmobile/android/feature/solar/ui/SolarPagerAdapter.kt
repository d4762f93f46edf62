/*
 * Builds the pages of a solar pager from a list of SolarPageModel. A page of type 1 gets the today
 * layout with weather and current production, and every other type gets the past-day layout with a
 * production bar chart; both get the totals and savings views. instantiateItem inflates a page and
 * records its SwipeRefreshLayout root in viewsMap under the page type, and destroyItem removes it
 * again. refreshPages swaps in a new model list and rebinds only the pages held in that map, while
 * clearRefreshing and getPageAt reach the live views through the same map.
 */
package com.lorvirio.alarmmobile.android.feature.solar.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.PagerAdapter

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.solar.ui.model.SolarPageModel
import com.lorvirio.alarmmobile.android.feature.solar.ui.views.SunriseSunsetView
import com.lorvirio.alarmmobile.android.feature.solar.ui.views.TwoValueView
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry

class SolarPagerAdapter(
        private val context: Context, private var pages: List<SolarPageModel>
) : PagerAdapter() {

    /**
     * Live page roots keyed by pageType, not by position, so two models with the same type share
     * one entry and the later instantiation replaces the earlier.
     */
    private val viewsMap: MutableMap<Int, SwipeRefreshLayout> = mutableMapOf()

    /**
     * instantiateItem returns the page view itself as the key object, so reference equality of
     * view and key is the whole match.
     */
    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun getCount() = pages.size

    override fun getPageTitle(position: Int) = context.getString(
            pages[position].pageTitleRes
    )

    // Inflates the page view for the given position and remembers it by page type
    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val pageViewModel = pages[position]
        val resource = when (pageViewModel.pageType) {
            TODAY_PAGE_TYPE -> initTodayPage(pageViewModel, collection)
            else -> initPastDayPage(pageViewModel, collection)
        }
        collection.addView(resource)
        // Both layouts must have a SwipeRefreshLayout root; the past-day page comes back as a
        // plain View, so any other root type throws ClassCastException here.
        viewsMap[pageViewModel.pageType] = resource as SwipeRefreshLayout
        return resource
    }

    private fun initPastDayPage(pageModel: SolarPageModel, container: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(
                R.layout.solar_past_day_page, container, false
        )
        val productionGraph = view.findViewById<BarChart>(R.id.production_graph)

        // Zoom, description and legend are turned off and the viewport offsets are zero, so the
        // bars fill the chart and all labelling comes from the separate text views.
        productionGraph.apply {
            setDrawGridBackground(false)
            setPinchZoom(false)
            setScaleEnabled(false)
            setDoubleTapToZoomEnabled(false)
            description.isEnabled = false
            legend.isEnabled = false

            extraBottomOffset = 0F
            setViewPortOffsets(
                    0F,
                    0F,
                    0F,
                    0F
            )

            axisLeft.apply {
                setDrawGridLinesBehindData(false)
                setDrawGridLines(false)
                setDrawAxisLine(false)
                setDrawLimitLinesBehindData(false)
                setDrawLabels(false)
                // Zero space above and below makes the y range end at the data, so the tallest bar
                // reaches the chart's top edge.
                spaceBottom = 0F
                spaceTop = 0F
            }

            axisRight.apply {
                setDrawGridLinesBehindData(false)
                setDrawGridLines(false)
                setDrawAxisLine(false)
                setDrawLimitLinesBehindData(false)
                setDrawLabels(false)
                spaceBottom = 0F
                spaceTop = 0F
            }

            xAxis.apply {
                setDrawGridLinesBehindData(false)
                setDrawGridLines(false)
                setDrawAxisLine(false)
                setDrawLimitLinesBehindData(false)
                setDrawLabels(false)
                position = XAxis.XAxisPosition.BOTTOM
            }
        }
        // Seeding an empty data set labelled PRODUCTION_DATA_SET means updateProductionGraphViews
        // finds it and only swaps its values instead of building new chart data.
        initBarData(productionGraph, listOf())
        updateProductionGraphViews(pageModel, view)
        updateCommonViews(pageModel, view)
        return view
    }

    /**
     * Sets one non-highlightable data set without value text, with a light-to-dark gradient, as
     * the chart's whole data; a barWidth of 0.6 x-units leaves a 0.4 gap between bars placed one
     * unit apart.
     */
    private fun initBarData(chart: BarChart, entries: List<BarEntry>) {
        val darkColor = ContextCompat.getColor(
                context, R.color.solar_graph_dark_color
        )
        val lightColor = ContextCompat.getColor(
                context, R.color.solar_graph_light_color
        )
        val dataSet = BarDataSet(entries, PRODUCTION_DATA_SET).apply {
            setDrawValues(false)
            isHighlightEnabled = false
            setGradientColor(lightColor, darkColor)
        }
        val barData = BarData().apply {
            barWidth = 0.6F
            addDataSet(dataSet)
        }
        chart.data = barData
    }

    private fun updateProductionGraphViews(pageModel: SolarPageModel, view: View) {
        val noDataLayout = view.findViewById<LinearLayout>(R.id.no_data_layout)
        val graphLayout = view.findViewById<View>(R.id.graph_layout)
        // A null graph model and a null or empty point list both show the no-data layout;
        // INVISIBLE keeps the graph's space in the layout, unlike GONE.
        if (pageModel.productionGraphModel?.graphPoints.isNullOrEmpty()) {
            noDataLayout.visibility = View.VISIBLE
            graphLayout.visibility = View.INVISIBLE
        } else {
            val productionGraph = view.findViewById<BarChart>(R.id.production_graph)
            val graphModel = pageModel.productionGraphModel!!
            val yAxisLabel = view.findViewById<AlarmTextView>(R.id.y_axis_label)
            val startPrimaryLabel = view.findViewById<AlarmTextView>(R.id.start_primary_label)
            val startSecondaryLabel = view.findViewById<AlarmTextView>(R.id.start_secondary_label)
            val midPrimaryLabel = view.findViewById<AlarmTextView>(R.id.mid_primary_label)
            val midSecondaryLabel = view.findViewById<AlarmTextView>(R.id.mid_secondary_label)
            val endPrimaryLabel = view.findViewById<AlarmTextView>(R.id.end_primary_label)
            val endSecondaryLabel = view.findViewById<AlarmTextView>(R.id.end_secondary_label)
            val barEntries = arrayListOf<BarEntry>()
            // Each point becomes one bar at x equal to its index, so results 2, 5 and 3 give bars
            // at x 0, 1 and 2 with heights 2, 5 and 3.
            graphModel.graphPoints.forEachIndexed { index, point ->
                barEntries.add(BarEntry(
                        index.toFloat(),
                        point.result.toFloat()
                ))
            }

            // The label lookup ignores case, and the cast assumes the set found is a BarDataSet;
            // after the swap the data recomputes its bounds and the chart then refreshes from
            // them.
            if (productionGraph.data != null && productionGraph.data.dataSetCount > 0) {
                val productionDataSet: BarDataSet =
                        productionGraph.data.getDataSetByLabel(
                                PRODUCTION_DATA_SET, true
                        ) as BarDataSet
                productionDataSet.values = barEntries
                productionGraph.data.notifyDataChanged()
                productionGraph.notifyDataSetChanged()
            } else {
                initBarData(productionGraph, barEntries)
            }
            noDataLayout.visibility = View.INVISIBLE
            graphLayout.visibility = View.VISIBLE
            // The template is filled with the model's y label and the page's energy unit,
            // formatted with the default locale.
            yAxisLabel.text = String.format(
                    context.getString(
                            R.string.solar_y_axis_label_template
                    ), graphModel.yLabel, pageModel.energyUnit
            )
            // Only SOLAR_PAGE_TYPE pages replace the start and end top labels with fixed sunrise
            // and sunset strings; the bottom labels always come from the model.
            startPrimaryLabel.text =
                    if (pageModel.pageType == SOLAR_PAGE_TYPE)
                        context.getText(R.string.sunrise)
                    else
                        graphModel.xStartTopLabel
            startSecondaryLabel.text = graphModel.xStartBottomLabel
            midPrimaryLabel.text = graphModel.xMidTopLabel
            midSecondaryLabel.text = graphModel.xMidBottomLabel
            endPrimaryLabel.text =
                    if (pageModel.pageType == SOLAR_PAGE_TYPE)
                        context.getText(R.string.sunset)
                    else
                        graphModel.xEndTopLabel
            endSecondaryLabel.text = graphModel.xEndBottomLabel
        }
    }

    /**
     * Same root requirement as the past-day page: a layout whose root is not a SwipeRefreshLayout
     * fails at this cast.
     */
    private fun initTodayPage(pageModel: SolarPageModel, container: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(
                R.layout.solar_today_page, container, false
        ) as SwipeRefreshLayout
        updateWeatherViews(pageModel, view)
        updateCurrentDataViews(pageModel, view)
        updateCommonViews(pageModel, view)
        return view
    }

    private fun updateCurrentDataViews(pageModel: SolarPageModel, view: View) {
        val twoValueView: TwoValueView = view.findViewById(R.id.current_two_value_view)
        val currentDataModel = pageModel.currentDataModel
        // The second section is always hidden here; with no current data only the value becomes
        // dashes, and a unit set on an earlier binding stays in place.
        twoValueView.setSecondSectionVisible(false)
        if (currentDataModel == null) {
            twoValueView.setFirstValue(R.string.solar_dashes)
        } else {
            twoValueView.setFirstValue(currentDataModel.currentProductionValue)
            twoValueView.setFirstUnit(pageModel.powerUnit)
        }
    }

    private fun updateWeatherViews(pageModel: SolarPageModel, view: View) {
        // With no weather model nothing changes, and each lookup is null-safe, so a layout lacking
        // one of these views just skips it.
        pageModel.weatherModel?.let { weatherModel ->
            view.findViewById<SunriseSunsetView>(R.id.sunrise_sunset_view)?.update(
                    weatherModel.percentageOfDay, weatherModel.isDayTime
            )
            view.findViewById<ImageView>(R.id.weather_image)?.setImageResource(
                    weatherModel.weatherImageId
            )
            view.findViewById<AlarmTextView>(R.id.weather_condition)?.text = weatherModel.weatherForecastText
            view.findViewById<AlarmTextView>(R.id.current_time_of_day_text)?.text = String.format(
                    context.getString(R.string.solar_current_time_template),
                    weatherModel.currentTimeText
            )
        }
    }

    private fun updateCommonViews(pageModel: SolarPageModel, view: View) {
        val totalTwoValueView: TwoValueView = view.findViewById(R.id.total_two_value_view)
        val energyUnit = pageModel.energyUnit
        val totalDataModel = pageModel.totalDataModel
        if (totalDataModel == null) {
            totalTwoValueView.setFirstValue(R.string.solar_dashes)
            totalTwoValueView.setSecondValue(R.string.solar_dashes)
        } else {
            totalTwoValueView.setFirstValue(totalDataModel.totalProductionValue)
            totalTwoValueView.setSecondValue(totalDataModel.totalConsumptionValue)
            totalTwoValueView.setFirstUnit(energyUnit)
            totalTwoValueView.setSecondUnit(energyUnit)
        }
        // Consumption visibility follows showConsumption whether or not total data is present.
        totalTwoValueView.setSecondSectionVisible(pageModel.showConsumption)

        val savingsTwoValueView: TwoValueView = view.findViewById(R.id.savings_two_value_view)
        val savingsDataModel = pageModel.savingsDataModel
        if (savingsDataModel == null) {
            savingsTwoValueView.setFirstValue(R.string.solar_dashes)
            savingsTwoValueView.setSecondValue(R.string.solar_dashes)
        } else {
            savingsTwoValueView.setFirstValue(savingsDataModel.treesSavedValue)
            savingsTwoValueView.setSecondValue(savingsDataModel.gallonsSavedValue)
            // The description is set only when savings data exists, so the dashes case keeps
            // whatever description the view already shows.
            savingsTwoValueView.setSecondDescription(
                    String.format(
                            context.getString(
                                    R.string.fuel_saved_template
                            ), pageModel.volumeUnit
                    )
            )
        }
    }

    /**
     * Stops the refresh indicator on every page that is currently instantiated.
     */
    fun clearRefreshing() {
        for (view in viewsMap.values) {
            view.isRefreshing = false
        }
    }

    /**
     * Returns null when the page at this position has no live view; a position outside pages
     * throws IndexOutOfBoundsException.
     */
    fun getPageAt(position: Int) = viewsMap[pages[position].pageType]

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val swipeRefreshLayout = `object` as SwipeRefreshLayout
        // The entry is matched by the view itself, so it holds even if refreshPages changed the
        // page list.
        viewsMap.values.remove(swipeRefreshLayout)
        container.removeView(swipeRefreshLayout)
    }

    /**
     * Does not notify the pager itself; pages absent from viewsMap receive the new models the next
     * time instantiateItem runs for them.
     */
    fun refreshPages(pageModels: List<SolarPageModel>) {
        pages = pageModels
        for (pageModel in pageModels) {
            // The match is by page type, so a live view is rebound even if its type moved to
            // another position in the new list.
            viewsMap[pageModel.pageType]?.let { view ->
                when (pageModel.pageType) {
                    TODAY_PAGE_TYPE -> {
                        updateWeatherViews(pageModel, view)
                        updateCurrentDataViews(pageModel, view)
                    }
                    else -> updateProductionGraphViews(pageModel, view)
                }
                updateCommonViews(pageModel, view)
            }
        }
    }

    /**
     * Reports every page as gone, so notifyDataSetChanged makes the pager destroy and
     * re-instantiate all live pages instead of keeping them.
     */
    override fun getItemPosition(`object`: Any) = POSITION_NONE

    companion object {
        /**
         * Label under which initBarData creates the production set and under which
         * updateProductionGraphViews looks it up again.
         */
        const val PRODUCTION_DATA_SET = "ProductionData"
        private const val TODAY_PAGE_TYPE = 1
        // Page type whose graph start and end are labelled with sunrise and sunset
        private const val SOLAR_PAGE_TYPE = 2
    }
}
