/*
 * init hands the Application to a private leak-detection setup whose body is empty.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Application;

public final class LeakUtils {
    public static void init(Application app) {
        setupLeakDetection(app);
    }

    private static void setupLeakDetection(Application app) {
    }
}
