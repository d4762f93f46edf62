/*
 * Holds one solar tab's display data: page type, title resource, units, and per-section models;
 * sections a tab does not show are null.
 */
package com.lorvirio.alarmmobile.android.feature.solar.ui.model

data class SolarPageModel(
    val pageType: Int,
    val pageTitleRes: Int,
    val showConsumption: Boolean,
    val energyUnit: String,
    val powerUnit: String,
    val volumeUnit: String,
    val weatherModel: SolarWeatherModel?,
    val currentDataModel: SolarCurrentDataModel?,
    val productionGraphModel: SolarProductionGraphModel?,
    val totalDataModel: SolarTotalDataModel?,
    val savingsDataModel: SolarSavingsDataModel?
)
