/*
 * Bundles the strings that label a solar production graph (one y label, plus top and bottom labels
 * for the x start, middle and end) with the graph's points in list order.
 */
package com.lorvirio.alarmmobile.android.feature.solar.ui.model

data class SolarProductionGraphModel(
    val yLabel: String,
    val xStartTopLabel: String,
    val xStartBottomLabel: String,
    val xMidTopLabel: String,
    val xMidBottomLabel: String,
    val xEndTopLabel: String,
    val xEndBottomLabel: String,
    val graphPoints: List<SolarProductionGraphPoint>
)
