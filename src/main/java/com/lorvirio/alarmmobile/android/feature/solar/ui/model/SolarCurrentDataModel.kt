/*
 * Holds the current production figure as already formatted text.
 */
package com.lorvirio.alarmmobile.android.feature.solar.ui.model

data class SolarCurrentDataModel(
    val currentProductionValue: String = ""
)
