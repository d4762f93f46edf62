/*
 * Holds a trip's time, its day and trip indices, and that day's total trip count.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.model

import java.util.Date

data class SpinnerTripItem (
    val tripTime: Date,
    val dayIndex: Int,
    val tripIndex: Int,
    val totalTripsForDay: Int
)
