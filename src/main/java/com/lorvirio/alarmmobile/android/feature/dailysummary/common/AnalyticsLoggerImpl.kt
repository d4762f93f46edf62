/*
 * Forwards each logged event name to ADCAnalyticsUtilsActions.feature, tagged with the feature and
 * location fixed at construction.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.common

import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions

class AnalyticsLoggerImpl(private val feature: String,
                          private val location: String) : AnalyticsLogger {

    override fun logAction(eventName: String) {
        ADCAnalyticsUtilsActions.feature(feature, location, eventName)
    }
}
