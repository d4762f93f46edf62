package com.lorvirio.alarmmobile.android.feature.activityhistory.businessobject

/**
 * Keeps the event history's filters between visits: the date range and the event types shown.
 */
interface SavedFiltersProvider {
    fun clearDateRange()

    fun saveEventTypes(eventTypes: Set<Int>)
}
