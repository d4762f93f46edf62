package com.lorvirio.alarmmobile.android.debug

/**
 * The dashboard features loaded by their own card requests instead of the dashboard request; the
 * dashboard request asks the server to leave them out.
 */
class IncrementalDashboardPreferences(private val incrementalFeatures: Set<Int> = emptySet()) {

    fun isEnabled(feature: Int): Boolean = feature in incrementalFeatures

    /**
     * The features to leave out of the dashboard request, comma separated.
     */
    val dashboardExcludedFeatures: String
        get() = incrementalFeatures.joinToString(",")
}
