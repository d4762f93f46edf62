package com.lorvirio.alarmmobile.android.analytics.performance

import com.google.firebase.perf.metrics.Trace

/**
 * Stops the trace when the view it waits for is first drawn.
 */
class FirstDrawCallback(private val trace: Trace) {
    fun onFirstDraw() {
        trace.stop()
    }
}
