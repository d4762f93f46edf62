/*
 * Carries today's solar figures on their own: the total produced so far and the present output as
 * doubles, with energy and power unit strings beside them, each kept and returned through plain
 * getters and setters.
 */
package com.lorvirio.alarmmobile.android.feature.solar.webservices.response;

public class TodaySolarProductionData {
	/**
	 * Defaults to 0.0 if never set, the same as a real zero reading.
	 */
	private double totalProductionToday;

	private double currentProductionOutput;

	private String energyUnit;

	private String powerUnit;

	public double getTotalProductionToday()
	{
		return totalProductionToday;
	}

	public double getCurrentProductionOutput()
	{
		return currentProductionOutput;
	}

	public String getEnergyUnit()
	{
		return energyUnit;
	}

	public String getPowerUnit()
	{
		return powerUnit;
	}

	public void setTotalProductionToday(double totalProductionToday) {
		this.totalProductionToday = totalProductionToday;
	}

	public void setCurrentProductionOutput(double currentProductionOutput) {
		this.currentProductionOutput = currentProductionOutput;
	}

	public void setEnergyUnit(String energyUnit) {
		this.energyUnit = energyUnit;
	}

	public void setPowerUnit(String powerUnit) {
		this.powerUnit = powerUnit;
	}

	public void setSolarResponseStatusValue(int solarResponseStatusValue) {
	}
}
