/*
 * Holds the total production and total consumption values as strings rather than numbers.
 */
package com.lorvirio.alarmmobile.android.feature.solar.ui.model

data class SolarTotalDataModel(
    val totalProductionValue: String,
    val totalConsumptionValue: String
)
