/*
 * Fans one log call out to each given analytics event in order, skipping null entries.
 */
package com.lorvirio.alarmmobile.android.util.compositelogger

object CompositeAnalyticsLogger : CompositeLogger {

    interface AnalyticsType {
        fun log()
    }

    override fun log(vararg analyticsTypes: AnalyticsType?) {
        analyticsTypes.forEach { it?.log() }
    }
}
