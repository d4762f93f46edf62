package com.lorvirio.alarmmobile.android.feature.dashboard.analytics

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

/**
 * Starts the performance traces of the home screens' stages, named after the screen (its tag) and
 * the stage. Each caller stops its trace when the stage is done.
 */
object DashboardPerformanceLogger {

    @JvmStatic
    fun startLoadTrace(tag: String): Trace = startTrace(tag, "load")

    @JvmStatic
    fun startOnCreateViewTrace(tag: String): Trace = startTrace(tag, "onCreateView")

    @JvmStatic
    fun startOnViewCreatedTrace(tag: String): Trace = startTrace(tag, "onViewCreated")

    @JvmStatic
    fun startDoRefreshTrace(tag: String): Trace = startTrace(tag, "doRefresh")

    private fun startTrace(tag: String, stage: String): Trace {
        val trace = FirebasePerformance.getInstance().newTrace("${tag}_$stage")
        trace.start()
        return trace
    }
}
