/*
 * Turns one solar data response into four tab models in a fixed order: today, yesterday, past
 * month, past year. The consumption flag and the three unit strings are worked out once and copied
 * into every page. The today page carries weather, current output, totals and savings. Each past
 * page carries a production graph with a peak label and axis labels, plus totals and savings. All
 * date formatters live in the companion and are shared by every instance, so the time zone passed
 * to the newest constructed builder governs formatting for all of them.
 */
package com.lorvirio.alarmmobile.android.feature.solar.ui.model

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.CurrentSolarData
import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.GetSolarDataResponse
import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.SolarResponseStatus
import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.SolarSessionSummary
import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.SolarWeatherNew
import com.lorvirio.alarmmobile.android.util.DateHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.max

class SolarPageModelBuilderImpl(
    private val dateHelper: DateHelper,
    private val numberFormatter: NumberFormatter = NumberFormatterImpl(),
    timeZone: TimeZone,
) : SolarPageModelBuilder {

    /**
     * The list always holds four pages, and each page's index equals its pageType minus one.
     */
    override fun buildPages(solarDataResponse: GetSolarDataResponse): List<SolarPageModel> {
        val allPages = ArrayList<SolarPageModel>()

        /* we only need to check this once, since it won't change per-page. */
        val showConsumption =
            solarDataResponse.currentSolarData?.solarResponseStatusValue?.toInt() == SolarResponseStatus.Success.statusCode
        // Missing units become empty strings, so the page models never hold null units.
        val energyUnit = solarDataResponse.energyUnit ?: ""
        val powerUnit = solarDataResponse.powerUnit ?: ""
        val volumeUnit = solarDataResponse.volumeUnit ?: ""

        /* page types: 1 today, 2 yesterday, 3 past month, 4 past year */

        /* the today page is special since it has weather, live data, comparison, and savings data as well */
        val todayPageModel =
            buildTodayPage(solarDataResponse, energyUnit, powerUnit, volumeUnit, showConsumption)
        allPages.add(todayPageModel)

        /* all of the past pages will have the same general layout */
        val yesterdayDataPageModel = buildPastDayPage(
            solarDataResponse.yesterdaySolarSummary,
            2,
            R.string.yesterday_tab_title,
            energyUnit,
            powerUnit,
            volumeUnit,
            showConsumption
        )
        allPages.add(yesterdayDataPageModel)

        val pastMonthDataPageModel = buildPastDayPage(
            solarDataResponse.pastMonthSolarSummary,
            3,
            R.string.last_month_tab_title,
            energyUnit,
            powerUnit,
            volumeUnit,
            showConsumption
        )
        allPages.add(pastMonthDataPageModel)

        val pastYearDataPageModel = buildPastDayPage(
            solarDataResponse.pastYearSolarSummary,
            4,
            R.string.twelve_month_tab_title,
            energyUnit,
            powerUnit,
            volumeUnit,
            showConsumption
        )
        allPages.add(pastYearDataPageModel)

        return allPages
    }

    private fun buildPastDayPage(
        daySummary: SolarSessionSummary?,
        pageType: Int,
        pageTitleRes: Int,
        energyUnit: String,
        powerUnit: String,
        volumeUnit: String,
        showConsumption: Boolean
    ): SolarPageModel {
        // A null summary or a null point list gives an empty graph and an empty peak label.
        val dataPoints = daySummary?.dataPoints ?: ArrayList()

        val graphDataPoints = ArrayList<SolarProductionGraphPoint>()
        // Starting at zero means only a positive peak produces a label; if every value is zero or
        // negative, maxString stays empty.
        var todayMax = 0.0
        for (dataPoint in dataPoints) {
            // The x value is kept as epoch milliseconds rendered as text. A point is dropped, not
            // zero-filled, when either its date or its number fails to parse.
            val xDate = dateHelper.getDateFromStringOrNull(dataPoint.xValue)?.time
            val yValue = dataPoint.yValue.toDoubleOrNull()
            if (xDate != null && yValue != null) {
                todayMax = max(todayMax, yValue)
                graphDataPoints.add(
                    SolarProductionGraphPoint(
                        xDate.toString(), yValue
                    )
                )
            }
        }

        var maxString = ""
        if (todayMax > 0) {
            maxString = numberFormatter.formatNumber2OptionalDecimals(todayMax)
        }

        val leftLabelDate = dateHelper.getDateFromStringOrNull(daySummary?.productionGraphLeftLabel)
        val midLabelDate = dateHelper.getDateFromStringOrNull(daySummary?.productionGraphMiddleLabel)
        val rightLabelDate = dateHelper.getDateFromStringOrNull(daySummary?.productionGraphRightLabel)

        // Each pattern contains exactly one literal "|", so splitting the output always yields two
        // parts, and index 1 is always present. Page type 1 has no pattern, so its labels stay
        // empty.
        val dateFormat: SimpleDateFormat? = when (pageType) {
            2 -> GMT_YESTERDAY_TIME_FORMAT
            3 -> GMT_LAST_MONTH_TIME_FORMAT
            4 -> GMT_TWELVE_MONTH_TIME_FORMAT
            else -> {
                null
            }
        }

        var leftLabelAbove = ""
        var leftLabelBelow = ""
        var midLabelAbove = ""
        var midLabelBelow = ""
        var rightLabelAbove = ""
        var rightLabelBelow = ""

        if (dateFormat != null) {
            if (leftLabelDate != null) {
                // The part before "|" goes above the axis and the part after goes below. With the
                // yesterday pattern, 3:00 PM formats as "|3:00 PM", giving an empty top line and
                // "3:00 PM" below.
                val leftLabelArr = dateFormat.format(leftLabelDate).split("|")
                leftLabelAbove = leftLabelArr[0]
                leftLabelBelow = leftLabelArr[1]
            }
            if (midLabelDate != null) {
                val midLabelArr = dateFormat.format(midLabelDate).split("|")
                midLabelAbove = midLabelArr[0]
                midLabelBelow = midLabelArr[1]
            }
            if (rightLabelDate != null) {
                val rightLabelArr = dateFormat.format(rightLabelDate).split("|")
                rightLabelAbove = rightLabelArr[0]
                rightLabelBelow = rightLabelArr[1]
            }
        }
        /* For Yesterday let's just put the hours along the bottom */
        if (pageType == 2) {
            // This runs after formatting, so it overrides any middle label parsed for the
            // yesterday page.
            midLabelBelow = ""
            midLabelAbove = ""
        }
        val productionGraphModel = SolarProductionGraphModel(
            maxString,
            leftLabelAbove, leftLabelBelow,
            midLabelAbove, midLabelBelow,
            rightLabelAbove, rightLabelBelow,
            graphDataPoints
        )

        // Totals and savings are read from the same summary that feeds the graph.
        val totalDataModel = createTotalDataModel(daySummary)
        val savingsDataModel = createSavingsDataModel(daySummary)

        // Past pages carry no weather or live data, so those two slots are null.
        return SolarPageModel(
            pageType,
            pageTitleRes,
            showConsumption,
            energyUnit,
            powerUnit,
            volumeUnit,
            null,
            null,
            productionGraphModel,
            totalDataModel,
            savingsDataModel
        )
    }

    private fun buildTodayPage(
        solarDataResponse: GetSolarDataResponse,
        energyUnit: String,
        powerUnit: String,
        volumeUnit: String,
        showConsumption: Boolean
    ): SolarPageModel {
        // The today page builds no graph, and the totals and savings come from the today summary.
        val weatherModel = createSolarWeatherModel(solarDataResponse.solarWeather)
        val currentDataModel = createCurrentDataModel(solarDataResponse.currentSolarData)
        val totalDataModel = createTotalDataModel(solarDataResponse.todaySolarSummary)
        val savingsDataModel = createSavingsDataModel(solarDataResponse.todaySolarSummary)

        // The today page uses page type 1, and its graph slot is null.
        return SolarPageModel(
            1,
            R.string.today_tab_title,
            showConsumption,
            energyUnit,
            powerUnit,
            volumeUnit,
            weatherModel,
            currentDataModel,
            null,
            totalDataModel,
            savingsDataModel
        )
    }

    private fun createSavingsDataModel(todaySolarSummary: SolarSessionSummary?): SolarSavingsDataModel {
        // A missing summary or value becomes 0.0, which formats as "0" rather than an empty
        // string.
        val trees = todaySolarSummary?.treesSaved ?: 0.0
        val gallons = todaySolarSummary?.gallonsSaved ?: 0.0

        val treesStr = numberFormatter.formatNumber2OptionalDecimals(trees)
        val litersStr = numberFormatter.formatNumber2OptionalDecimals(gallons)

        return SolarSavingsDataModel(treesStr, litersStr)
    }

    private fun createTotalDataModel(todaySolarSummary: SolarSessionSummary?): SolarTotalDataModel {
        // Missing totals fall back to 0.0 and therefore display as "0".
        var production = todaySolarSummary?.totalProduction ?: 0.0
        var consumption = todaySolarSummary?.totalConsumption ?: 0.0

        val productionString = numberFormatter.formatNumber2OptionalDecimals(production)
        val consumptionString = numberFormatter.formatNumber2OptionalDecimals(consumption)

        return SolarTotalDataModel(productionString, consumptionString)
    }

    private fun createCurrentDataModel(currentData: CurrentSolarData?): SolarCurrentDataModel {
        // With no current data the output shows "0".
        val currentProduction = currentData?.currentKwOutput ?: 0.0
        val formatted = numberFormatter.formatNumber2OptionalDecimals(currentProduction)
        return SolarCurrentDataModel(formatted)
    }

    private fun createSolarWeatherModel(solarWeatherNew: SolarWeatherNew?): SolarWeatherModel {
        val sunriseDate = dateHelper.getDateFromString(solarWeatherNew?.sunrise)
        val sunsetDate = dateHelper.getDateFromString(solarWeatherNew?.sunset)

        // The current time is read once, so the daytime flag, the clock text and the completion
        // value all refer to the same instant.
        val nowTime = dateHelper.currentUTCTime
        val nowTimeDate = Date(nowTime)
        // Both comparisons are strict, so the exact sunrise or sunset instant counts as not
        // daytime.
        val isDaytime = nowTimeDate.after(sunriseDate) && nowTimeDate.before(sunsetDate)

        // Rendered in the companion's current time zone with a 12-hour clock, for example "7:05
        // PM".
        val rightNowString = GMT_TIME_OF_DAY_FORMATTER.format(nowTimeDate)
        // The helper receives sunrise, now and sunset in that order, all as epoch milliseconds.
        val solarCompletion =
            dateHelper.getPercentageOfDay(sunriseDate.time, nowTimeDate.time, sunsetDate.time)

        // A missing icon becomes an empty string, which falls through to the fallback drawable
        // below.
        val weatherIcon = solarWeatherNew?.icon ?: ""
        val weatherIconId = getWeatherIconId(weatherIcon)
        val todaySummary = solarWeatherNew?.forecast ?: ""

        return SolarWeatherModel(
            weatherIconId,
            todaySummary,
            rightNowString,
            isDaytime,
            solarCompletion
        )
    }

    /**
     * Matches the server's icon file name exactly, so case and extension must agree. Any unlisted
     * name, including an empty one, maps to the fallback drawable.
     */
    private fun getWeatherIconId(weatherIcon: String): Int {
        return when (weatherIcon) {
            "cloudy_mostly.png" -> R.drawable.weather_mostly_cloudy_alias
            "cloudy_partly.png" -> R.drawable.weather_partly_cloudy_alias
            "fog.png" -> R.drawable.weather_fog_alias
            "freezing_wintry_precip.png" -> R.drawable.weather_freezing_wintry_precip_alias
            "rain_heavy.png" -> R.drawable.weather_rain_alias
            "rain_light.png" -> R.drawable.weather_drizzle_alias

            "snow_flurries.png" -> R.drawable.weather_flurries_alias
            "snow_heavy.png" -> R.drawable.weather_snow_alias
            "sun.png" -> R.drawable.weather_sun_alias
            "sun_partly.png" -> R.drawable.weather_partly_sunny_alias
            "temperature_cold.png" -> R.drawable.weather_temperature_cold_alias
            "temperature_hot.png" -> R.drawable.weather_temperature_hot_alias

            "tstorms.png" -> R.drawable.weather_thunder_storms_alias
            "wind_strong_blustery.png" -> R.drawable.weather_windy_alias

            else -> R.drawable.color_picker_pointer_gone
        }
    }

    companion object {

        /**
         * Locale.ROOT keeps the month names and AM/PM markers independent of the device language.
         * Only the time zone varies, and it is set through updateTimeZone.
         */
        private val GMT_TIME_OF_DAY_FORMATTER = SimpleDateFormat("h:mm a", Locale.ROOT)
        private val GMT_YESTERDAY_TIME_FORMAT = SimpleDateFormat("|h:mm a", Locale.ROOT)
        private val GMT_LAST_MONTH_TIME_FORMAT = SimpleDateFormat("d|MMM", Locale.ROOT)
        private val GMT_TWELVE_MONTH_TIME_FORMAT = SimpleDateFormat("MMM|yyyy", Locale.ROOT)

        /**
         * This changes the shared formatters, so every builder instance formats with the latest
         * zone from this point on.
         */
        fun updateTimeZone(timeZone: TimeZone) {
            GMT_TIME_OF_DAY_FORMATTER.timeZone = timeZone
            GMT_YESTERDAY_TIME_FORMAT.timeZone = timeZone
            GMT_LAST_MONTH_TIME_FORMAT.timeZone = timeZone
            GMT_TWELVE_MONTH_TIME_FORMAT.timeZone = timeZone
        }
    }

    /**
     * The constructor's time zone is used only here, and it is applied to the shared formatters
     * when the instance is created.
     */
    init {
        updateTimeZone(timeZone)
    }
}
