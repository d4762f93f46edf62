/*
 * Every property has a default, so SolarWeatherModel() with no arguments builds an instance with
 * image id -1, blank texts, isDayTime false and percentageOfDay 0.0.
 */
package com.lorvirio.alarmmobile.android.feature.solar.ui.model

data class SolarWeatherModel(
    val weatherImageId: Int = -1,
    val weatherForecastText: String = "",
    val currentTimeText: String = "",
    val isDayTime: Boolean = false,
    val percentageOfDay: Double = 0.0
)
