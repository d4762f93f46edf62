/*
 * Holds one graph point as raw x and y strings; nothing is parsed or checked, so callers convert
 * and null-check them.
 */
package com.lorvirio.alarmmobile.android.feature.solar.webservices.response;

public class SolarDataPoint
{
	private String yValue;

	private String xValue;

	public String getYValue()
	{
		return yValue;
	}

	public String getXValue()
	{
		return xValue;
	}

	public void setYValue(String yValue) {
		this.yValue = yValue;
	}

	public void setXValue(String xValue) {
		this.xValue = xValue;
	}
}
