/*
 * Carries weather forecast summaries and a zip string. They are filled by setters or copied from
 * the forecast response nested inside a dashboard response. equals compares both fields, and
 * hashCode is not overridden in this class.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * Data model for weather forecast information.
 */
public class GetWeatherForecastSummariesResponse extends BaseResponse {

    private ArrayList<WeatherForecastSummaryItem> mForecasts;
    private String mZip;

    public GetWeatherForecastSummariesResponse() {
        super();
    }

    public GetWeatherForecastSummariesResponse(GetDashboardResponse dashboardResponse) {
        setTokenStatus(dashboardResponse.getTokenStatus());
        // When the dashboard response holds no nested forecast response, forecasts become an empty
        // list and zip an empty string rather than null. Callers can then iterate and read the zip
        // without null checks.
        setForecasts(dashboardResponse.getGetWeatherForecastSummariesResponse() != null ? dashboardResponse.getGetWeatherForecastSummariesResponse().getForecasts() : new ArrayList<WeatherForecastSummaryItem>());
        setZip(dashboardResponse.getGetWeatherForecastSummariesResponse() != null ? dashboardResponse.getGetWeatherForecastSummariesResponse().getZip() : "");
    }

    public void setTemperatureUnit(int tempUnit) {
    }

    public ArrayList<WeatherForecastSummaryItem> getForecasts() {
        return mForecasts;
    }

    public void setForecasts(ArrayList<WeatherForecastSummaryItem> mForecasts) {
        this.mForecasts = mForecasts;
    }

    public String getZip() {
        return mZip;
    }

    public void setZip(String zip) {
        this.mZip = zip;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || GetWeatherForecastSummariesResponse.class != o.getClass()) return false;

        GetWeatherForecastSummariesResponse that = (GetWeatherForecastSummariesResponse) o;

        if (mForecasts != null ? !mForecasts.equals(that.mForecasts) : that.mForecasts != null)
            return false;
        return !(mZip != null ? !mZip.equals(that.mZip) : that.mZip != null);

    }
}
