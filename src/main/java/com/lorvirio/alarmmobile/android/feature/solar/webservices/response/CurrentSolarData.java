/*
 * Holds the latest solar reading as a mutable object: an integer status code and the present
 * output as a double, each read and written through a plain getter and setter pair.
 */
package com.lorvirio.alarmmobile.android.feature.solar.webservices.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class CurrentSolarData extends BaseResponse {
	private int solarResponseStatusValue;

	/**
	 * Starts at 0.0 until set, and no unit is stored with it in this class.
	 */
	private double currentKwOutput;

	public double getCurrentKwOutput() {
		return currentKwOutput;
	}

	public int getSolarResponseStatusValue() {
		return solarResponseStatusValue;
	}

	public void setCurrentKwOutput(double currentKwOutput) {
		this.currentKwOutput = currentKwOutput;
	}

	public void setSolarResponseStatusValue(int solarResponseStatusValue) {
		this.solarResponseStatusValue = solarResponseStatusValue;
	}

	public void setCurrentKwConsumption(double currentKwConsumption) {
	}
}
