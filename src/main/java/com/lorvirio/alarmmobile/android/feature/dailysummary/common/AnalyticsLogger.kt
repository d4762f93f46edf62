/*
 * Defines a one-method contract for reporting a named user action.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.common

interface AnalyticsLogger {
    fun logAction(eventName: String)
}
