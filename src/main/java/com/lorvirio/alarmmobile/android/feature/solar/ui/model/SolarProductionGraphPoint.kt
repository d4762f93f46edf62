/*
 * One graph point, pairing an id string with its numeric result as a Double.
 */
package com.lorvirio.alarmmobile.android.feature.solar.ui.model

data class SolarProductionGraphPoint(
    val id: String,
    val result: Double
)
