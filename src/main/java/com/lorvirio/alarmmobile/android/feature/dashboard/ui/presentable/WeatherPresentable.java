/*
 * Holds a list of daily forecast summaries and a weather mode for a dashboard weather card. Each
 * per-day getter takes a zero-based day index and checks it with isValidDay first. For an invalid
 * index, or a null or empty list, it returns a placeholder: an empty string, 0, or a fallback
 * drawable. Icon file names from the forecast are mapped to drawable resources by a string switch.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.lorvirio.alarmmobile.android.view.UpdatablePresentable;
import com.lorvirio.alarmmobile.android.webservice.response.WeatherForecastSummaryItem;

import java.util.ArrayList;

public class WeatherPresentable implements UpdatablePresentable {

    /**
     * Describes which weather summary is shown. It is exposed through getWeatherMode.
     */
    public enum WeatherMode {
        NOT_SET, CURRENT_SUMMARY, FORECAST_SUMMARY, COMBINED_SUMMARY }

    private ArrayList<WeatherForecastSummaryItem> mDailyWeatherForecasts;
    private WeatherMode mWeatherMode;

    public int getDaysOfForecastSummary(){
        // Reads the list size directly without the null check used by isValidDay. Valid day
        // indexes run from 0 to this count minus one.
        return  mDailyWeatherForecasts.size();
    }

    public int getGivenDayWeatherIcon(int givenDay) {
        if (isValidDay(givenDay)) {
            String weatherImage =  mDailyWeatherForecasts.get(givenDay).getWeatherIcon();
            return getWeatherIconDrawableRes(weatherImage);
        } else {
            // The same fallback drawable that the icon switch uses for unrecognised names.
            return R.drawable.color_picker_pointer_gone;
        }
    }

    public String getGivenDayWeatherDate(int givenDay){
        return isValidDay(givenDay) ? mDailyWeatherForecasts.get(givenDay).getWeatherDate() : "";
    }

    public String getGivenDayWeatherDesc(int givenDay){
        return isValidDay(givenDay) ? mDailyWeatherForecasts.get(givenDay).getWeatherDesc() : "";
    }

    public short getGivenDayLowTemp(int givenDay){
        return isValidDay(givenDay) ? mDailyWeatherForecasts.get(givenDay).getMinTemp() : 0;
    }

    public short getGivenDayHighTemp(int givenDay){
        return isValidDay(givenDay) ? mDailyWeatherForecasts.get(givenDay).getMaxTemp() : 0;
    }

    private boolean isValidDay(int givenDay){
        // The null-or-empty check runs first, so the list's size is only read when the list
        // exists. For example, with 5 entries, day 4 is valid and day 5 or -1 is not.
        return !ListUtils.isNullOrEmpty(mDailyWeatherForecasts) && givenDay >= 0 && givenDay < getDaysOfForecastSummary();
    }

    public WeatherMode getWeatherMode(){
        return mWeatherMode;
    }

    private int getWeatherIconDrawableRes(String weatherImage) {

        // A string switch on a null name would throw NullPointerException, so the forecast item
        // must supply a non-null icon name.
        switch (weatherImage) {
            case "fog.png":
                return R.drawable.weather_fog_alias;
            // Both cloud names map to the same mostly-cloudy drawable.
            case "cloudy_mostly.png":
            case "cloudy_partly.png":
                return R.drawable.weather_mostly_cloudy_alias;
            case "rain_heavy.png":
                return R.drawable.weather_rain_alias;
            case "rain_light.png":
                return R.drawable.weather_drizzle_alias;
            case "sun.png":
                return R.drawable.weather_sun_alias;
            case "tstorms.png":
                return R.drawable.weather_thunder_storms_alias;
            case "sun_partly.png":
                return R.drawable.weather_partly_cloudy_alias;
            case "wind_strong_blustery.png":
                return R.drawable.weather_windy_alias;
            case "snow_heavy.png":
                return R.drawable.weather_snow_alias;
            case "snow_flurries.png":
                return R.drawable.weather_flurries_alias;
            case "freezing_wintry_precip.png":
                return R.drawable.weather_freezing_wintry_precip_alias;
            case "temperature_cold.png":
                return R.drawable.weather_temperature_cold_alias;
            case "temperature_hot.png":
                return R.drawable.weather_temperature_hot_alias;
            default:
                // Any unrecognised icon name gets the fallback drawable rather than an error.
                return R.drawable.color_picker_pointer_gone;
        }
    }

    @Override
    public int getPresentableType() {
        return 4;
    }
}
