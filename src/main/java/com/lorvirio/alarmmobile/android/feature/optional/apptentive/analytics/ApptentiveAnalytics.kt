/*
 * Turns one named event into a CompositeAnalyticsLogger entry: context, event and client are fixed
 * at construction, and log() hands the context, which may be null, and event to the client's
 * engage. The client defaults to the ApptentiveClientImpl object unless another is supplied.
 */
package com.lorvirio.alarmmobile.android.feature.optional.apptentive.analytics

import android.content.Context

import com.lorvirio.alarmmobile.android.feature.optional.apptentive.ApptentiveClient
import com.lorvirio.alarmmobile.android.util.compositelogger.CompositeAnalyticsLogger

import optional.ApptentiveClientImpl

/**
 * An analytics entry class that triggers an in-app review interaction
 */
open class ApptentiveAnalytics constructor(
        private val context: Context?,
        private val event: String,
        private val apptentiveClient: ApptentiveClient = ApptentiveClientImpl) : CompositeAnalyticsLogger.AnalyticsType {


    override fun log() {
        apptentiveClient.engage(context, event)
    }
}
