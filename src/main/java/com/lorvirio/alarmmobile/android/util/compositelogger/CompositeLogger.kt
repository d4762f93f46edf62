/*
 * Contract for sending several analytics events, possibly null, in one call.
 */
package com.lorvirio.alarmmobile.android.util.compositelogger

interface CompositeLogger {
    fun log(vararg analyticsTypes: CompositeAnalyticsLogger.AnalyticsType?)
}
