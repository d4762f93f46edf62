/*
 * Gathers one solar report into a single object: three unit strings, the current reading, weather
 * data, and four period summaries for today, yesterday, the past month and the past year. Every
 * object field starts null and is filled only through its setter, and each getter hands back the
 * stored reference as is, so callers must check for null, and any change made to a returned
 * summary is seen by everything else holding this response.
 */
package com.lorvirio.alarmmobile.android.feature.solar.webservices.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class GetSolarDataResponse extends BaseResponse
{
	/**
	 * The unit strings sit apart from the numbers in CurrentSolarData and SolarSessionSummary,
	 * neither of which stores a unit, so a caller must pair them itself when showing a value.
	 */
	private String energyUnit;

	private String powerUnit;

	private String volumeUnit;

	private CurrentSolarData currentSolarData;

	private SolarWeatherNew solarWeather;

	/**
	 * The four summary fields share one type, so only the getter used tells which period a summary
	 * covers.
	 */
	private SolarSessionSummary todaySolarSummary;

	private SolarSessionSummary yesterdaySolarSummary;

	private SolarSessionSummary pastMonthSolarSummary;

	private SolarSessionSummary pastYearSolarSummary;

	public String getEnergyUnit()
	{
		return energyUnit;
	}

	public String getPowerUnit()
	{
		return powerUnit;
	}

	public String getVolumeUnit()
	{
		return volumeUnit;
	}

	public CurrentSolarData getCurrentSolarData()
	{
		return currentSolarData;
	}

	public SolarWeatherNew getSolarWeather()
	{
		return solarWeather;
	}

	public SolarSessionSummary getTodaySolarSummary()
	{
		return todaySolarSummary;
	}

	public SolarSessionSummary getYesterdaySolarSummary()
	{
		return yesterdaySolarSummary;
	}

	public SolarSessionSummary getPastMonthSolarSummary()
	{
		return pastMonthSolarSummary;
	}

	public SolarSessionSummary getPastYearSolarSummary()
	{
		return pastYearSolarSummary;
	}

	public void setEnergyUnit(String energyUnit) {
		this.energyUnit = energyUnit;
	}

	public void setPowerUnit(String powerUnit) {
		this.powerUnit = powerUnit;
	}

	public void setVolumeUnit(String volumeUnit) {
		this.volumeUnit = volumeUnit;
	}

	public void setCurrentSolarData(CurrentSolarData currentSolarData) {
		this.currentSolarData = currentSolarData;
	}

	public void setSolarWeather(SolarWeatherNew solarWeather) {
		this.solarWeather = solarWeather;
	}

	public void setTodaySolarSummary(SolarSessionSummary todaySolarSummary) {
		this.todaySolarSummary = todaySolarSummary;
	}

	public void setYesterdaySolarSummary(SolarSessionSummary yesterdaySolarSummary) {
		this.yesterdaySolarSummary = yesterdaySolarSummary;
	}

	public void setPastMonthSolarSummary(SolarSessionSummary pastMonthSolarSummary) {
		this.pastMonthSolarSummary = pastMonthSolarSummary;
	}

	public void setPastYearSolarSummary(SolarSessionSummary pastYearSolarSummary) {
		this.pastYearSolarSummary = pastYearSolarSummary;
	}
}
