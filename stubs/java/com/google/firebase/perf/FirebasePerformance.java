// Plain stand-in for firebase-perf (com.google.firebase:firebase-perf): the library is not served by
// any registry here. Written from the app's calls; nothing is collected or sent.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

/**
 * Performance monitoring: a collection switch and named traces.
 */
public class FirebasePerformance {

    private static final FirebasePerformance INSTANCE = new FirebasePerformance();

    private volatile boolean mCollectionEnabled = true;

    private FirebasePerformance() {
    }

    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    public boolean isPerformanceCollectionEnabled() {
        return mCollectionEnabled;
    }

    public void setPerformanceCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }

    /** A new, not yet started trace with the given name. */
    public Trace newTrace(String traceName) {
        return new Trace(traceName);
    }
}
