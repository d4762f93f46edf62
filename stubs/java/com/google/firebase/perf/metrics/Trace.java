// Plain stand-in for firebase-perf (com.google.firebase:firebase-perf): the library is not served by
// any registry here. Written from the app's calls; nothing is collected or sent.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;

/**
 * A named time span, measured between {@link #start()} and {@link #stop()}. Each may take effect
 * once; later calls are ignored.
 */
public class Trace {

    private final String mName;
    private long mStartMs = -1;
    private long mStopMs = -1;

    public Trace(String name) {
        mName = name;
    }

    public synchronized void start() {
        if (mStartMs < 0) {
            mStartMs = SystemClock.elapsedRealtime();
        }
    }

    /** Ends the span; ignored if the trace was never started or is already stopped. */
    public synchronized void stop() {
        if (mStartMs >= 0 && mStopMs < 0) {
            mStopMs = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public String toString() {
        return "Trace(" + mName + ")";
    }
}
