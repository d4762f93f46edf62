package com.lorvirio.alarmmobile.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started and resumed activities, to tell whether the app is shown.
 */
public class AlarmLifeCycleHandler implements Application.ActivityLifecycleCallbacks {

    private static int sResumed;
    private static int sStarted;

    /**
     * True while one of the app's activities is started (visible) or resumed (in the foreground).
     */
    public static boolean isApplicationVisibleOrInForeground() {
        return sStarted > 0 || sResumed > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++sStarted;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++sResumed;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        --sResumed;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        --sStarted;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
