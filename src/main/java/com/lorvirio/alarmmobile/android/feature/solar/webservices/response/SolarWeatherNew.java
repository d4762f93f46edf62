package com.lorvirio.alarmmobile.android.feature.solar.webservices.response;

/**
 * Today's weather on the solar screen: sunrise and sunset times (as date strings), the forecast
 * text and the forecast icon's file name.
 */
public class SolarWeatherNew {
	private String sunrise;
	private String sunset;
	private String forecast;
	private String icon;

	public String getSunrise() {
		return sunrise;
	}

	public void setSunrise(String sunrise) {
		this.sunrise = sunrise;
	}

	public String getSunset() {
		return sunset;
	}

	public void setSunset(String sunset) {
		this.sunset = sunset;
	}

	public String getForecast() {
		return forecast;
	}

	public void setForecast(String forecast) {
		this.forecast = forecast;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
