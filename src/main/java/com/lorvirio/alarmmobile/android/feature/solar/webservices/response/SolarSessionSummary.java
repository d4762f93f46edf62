/*
 * Describes one period's solar results: three text labels for a production graph, its list of data
 * points, and totals for production, consumption, trees saved and gallons saved. Values are stored
 * and returned with no checks, and getDataPoints returns the same ArrayList that was set, so edits
 * made through either side change both.
 */
package com.lorvirio.alarmmobile.android.feature.solar.webservices.response;

import java.util.ArrayList;

public class SolarSessionSummary {
	private String productionGraphLeftLabel;

	private String productionGraphMiddleLabel;

	private String productionGraphRightLabel;

	/**
	 * Null until setDataPoints is called, and an empty list is also possible, so callers must
	 * handle both cases before drawing.
	 */
	private ArrayList<SolarDataPoint> dataPoints;

	/**
	 * All four totals start at 0.0 when never set, so an unset total cannot be told apart from a
	 * real zero.
	 */
	private double totalProduction;

	private double totalConsumption;

	private double treesSaved;

	private double gallonsSaved;

	public String getProductionGraphLeftLabel()
	{
		return productionGraphLeftLabel;
	}

	public String getProductionGraphMiddleLabel()
	{
		return productionGraphMiddleLabel;
	}

	public String getProductionGraphRightLabel()
	{
		return productionGraphRightLabel;
	}

	public ArrayList<SolarDataPoint> getDataPoints()
	{
		return dataPoints;
	}

	public double getTotalProduction()
	{
		return totalProduction;
	}

	public double getTotalConsumption()
	{
		return totalConsumption;
	}

	public double getTreesSaved()
	{
		return treesSaved;
	}

	public double getGallonsSaved()
	{
		return gallonsSaved;
	}

	public void setProductionGraphLeftLabel(String productionGraphLeftLabel) {
		this.productionGraphLeftLabel = productionGraphLeftLabel;
	}

	public void setProductionGraphMiddleLabel(String productionGraphMiddleLabel) {
		this.productionGraphMiddleLabel = productionGraphMiddleLabel;
	}

	public void setProductionGraphRightLabel(String productionGraphRightLabel) {
		this.productionGraphRightLabel = productionGraphRightLabel;
	}

	public void setDataPoints(ArrayList<SolarDataPoint> dataPoints) {
		this.dataPoints = dataPoints;
	}

	public void setTotalProduction(double totalProduction) {
		this.totalProduction = totalProduction;
	}

	public void setTotalConsumption(double totalConsumption) {
		this.totalConsumption = totalConsumption;
	}

	public void setTreesSaved(double treesSaved) {
		this.treesSaved = treesSaved;
	}

	public void setGallonsSaved(double gallonsSaved) {
		this.gallonsSaved = gallonsSaved;
	}

	public void setNetEnergy(double netEnergy) {
	}

	public void setDollarsSaved(double dollarsSaved) {
	}

	public void setFuelSaved(double fuelSaved) {
	}
}
