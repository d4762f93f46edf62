/*
 * Fills one pager page with weather data from a WeatherPresentable. init caches today's views and
 * the forecast row from the page view, and initContextResources loads the degree format string.
 * That string must be loaded before any refresh that fills today's section. refresh then picks the
 * sections to fill by weather mode. Today's section shows day 0. The forecast row is rebuilt on
 * each refresh as one equal-width column per forecast day. Each section gets a spoken content
 * description built from the same formatted text that is shown on screen.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.WeatherPresentable;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.TimeZone;

public class WeatherPresentablePagerPage extends PresentablePagerPage<WeatherPresentable>
{
    private ImageView mTodayIcon;
    private TextView mTodayHigh;
    private TextView mTodayLow;
    private TextView mTodayDesc;
    /**
     * Format string passed to formatTemperature for today's high and low; it stays null until
     * initContextResources runs.
     */
    private String mDegreeString;
    private LinearLayout mTodayWeatherView;
    /**
     * Row that receives one inflated column per forecast day; its children are cleared before each
     * rebuild.
     */
    private LinearLayout mForecastSummaryView;

    public WeatherPresentablePagerPage(WeatherPresentable presentable, Context context, PagingStateAdapter adapter, int resource)
    {
        super(presentable, context, adapter, resource);
    }

    /**
     * Calls super.init before the lookups, which search mView, so each view is found once and
     * reused by every refresh.
     */
    protected void init()
    {
        super.init();

        mTodayIcon = mView.findViewById(R.id.card_weather_image);
        mTodayHigh = mView.findViewById(R.id.card_weather_temperature_high);
        mTodayLow = mView.findViewById(R.id.card_weather_temperature_low);
        mTodayDesc = mView.findViewById(R.id.card_weather_description);
        mTodayWeatherView = mView.findViewById(R.id.card_weather_details_layout);
        mForecastSummaryView = mView.findViewById(R.id.weather_forecast_summary);
    }

    protected void initContextResources(Context context)
    {
        mDegreeString = context.getString(R.string.x_degrees);
    }

    /**
     * The base class refreshes first, then the sections are filled according to the mode.
     */
    public void refresh(WeatherPresentable presentable)
    {
        super.refresh(presentable);

        // Each mode hides only the section it does not use. Updating a section makes it visible
        // again, so a section hidden in an earlier refresh returns if the mode changes later.
        switch (presentable.getWeatherMode())
        {
            case CURRENT_SUMMARY:
                updateTodaysWeather(presentable);
                hideForecastSummary();
                break;
            case FORECAST_SUMMARY:
                updateForecastSummary(presentable);
                hideTodaysWeather();
                break;
            case COMBINED_SUMMARY:
                updateTodaysWeather(presentable);
                updateForecastSummary(presentable);
                break;
            // Modes not listed change nothing, so both sections keep their last contents and
            // visibility.
            default:
        }
    }

    private void hideTodaysWeather()
    {
        mTodayWeatherView.setVisibility(View.GONE);
    }

    private void hideForecastSummary()
    {
        mForecastSummaryView.setVisibility(View.GONE);
    }

    /**
     * Day index 0 is treated as today. The high and low are formatted with the degree symbol
     * through mDegreeString. The same strings feed both the text views and the spoken description,
     * so TalkBack reads exactly what is shown.
     */
    private void updateTodaysWeather(WeatherPresentable presentable)
    {
        String tempHigh = ThermostatUtils.formatTemperature(presentable.getGivenDayHighTemp(0), true, mDegreeString);
        String tempLow = ThermostatUtils.formatTemperature(presentable.getGivenDayLowTemp(0), true, mDegreeString);
        String weatherDesc = presentable.getGivenDayWeatherDesc(0);

        mTodayIcon.setImageResource(presentable.getGivenDayWeatherIcon(0));
        mTodayHigh.setText(tempHigh);
        mTodayLow.setText(tempLow);
        mTodayDesc.setText(weatherDesc);
        mTodayWeatherView.setVisibility(View.VISIBLE);

        // Spoken as one unit: the "today" label, the description, the high and the low fill the
        // summary format string in that order.
        mTodayWeatherView.setContentDescription(getPage().getContext().getString(R.string.accessibility_weather_summary_text,
                getPage().getResources().getString(R.string.time_frame_today),
                weatherDesc,
                tempHigh,
                tempLow));
    }

    private void updateForecastSummary(WeatherPresentable presentable)
    {
        // Fewer than two days gives no forecast row, so the row is hidden. A later refresh with
        // two or more days repopulates the row and makes it visible again.
        if (presentable.getDaysOfForecastSummary() < 2)
        {
            mForecastSummaryView.setVisibility(View.GONE);
        }
        else
        {
            // Cleared first because createForecastColumns only appends; without this, each refresh
            // would stack another set of columns after the old ones.
            mForecastSummaryView.removeAllViews();
            createForecastColumns(getPage().getContext(), presentable, mForecastSummaryView, true);
            mForecastSummaryView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The row's weight sum is set to the day count, and each column gets width 0 and weight 1, so
     * N days split the width into N equal parts. For example, 5 days give each column a fifth. The
     * time zone is read once and reused for every column's date parse. includeDegreeSymbol is
     * passed through unchanged.
     */
    private void createForecastColumns(Context context, WeatherPresentable presentable, LinearLayout summaryView, boolean includeDegreeSymbol)
    {
        mForecastSummaryView.setWeightSum(presentable.getDaysOfForecastSummary());
        TimeZone defaultTimeZone = AlarmDateUtils.getTimeZone();

        for (int x = 0; x < presentable.getDaysOfForecastSummary(); x++)
        {
            // Inflated with the row as parent so layout params resolve, but not attached; addView
            // below attaches it after its params are replaced with the weighted ones.
            View weatherView = LayoutInflater.from(context).inflate(R.layout.adt_weather_summary_day_column, summaryView, false);
            weatherView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            initWeatherColumn(context, presentable, x, weatherView, includeDegreeSymbol, defaultTimeZone);

            summaryView.addView(weatherView);

        }
    }

    /**
     * Fills one column for dayIndex. The day's XML date string is parsed in the given time zone
     * into epoch milliseconds. Those milliseconds drive both the short day label shown and the
     * full day name in the spoken description. Temperatures here are formatted with the resources
     * rather than with the degree string used for today.
     */
    private void initWeatherColumn(Context context, WeatherPresentable presentable, int dayIndex, View weatherView, boolean includeDegreeSymbol, TimeZone defaultTimeZone)
    {
        ImageView icon = weatherView.findViewById(R.id.card_weather_column_icon);
        icon.setImageResource(presentable.getGivenDayWeatherIcon(dayIndex));
        TextView day = weatherView.findViewById(R.id.card_weather_column_day);
        TextView high = weatherView.findViewById(R.id.card_weather_column_high);
        TextView low = weatherView.findViewById(R.id.card_weather_column_low);
        long dateInMillis = BaseStringUtils.parseXmlDateWithTimeZone(presentable.getGivenDayWeatherDate(dayIndex), defaultTimeZone).getTime();

        String formattedHigh = ThermostatUtils.formatTemperature(presentable.getGivenDayHighTemp(dayIndex), includeDegreeSymbol, context.getResources());
        String formattedLow = ThermostatUtils.formatTemperature(presentable.getGivenDayLowTemp(dayIndex), includeDegreeSymbol, context.getResources());

        day.setText(StringUtils.getDayOfWeekFormatted(context, dateInMillis));
        high.setText(formattedHigh);
        low.setText(formattedLow);

        weatherView.setContentDescription(context.getString(R.string.accessibility_weather_column_text,
                StringUtils.getFullDayOfWeekFormatted(context, dateInMillis),
                presentable.getGivenDayWeatherDesc(dayIndex),
                formattedHigh,
                formattedLow));
    }


}
