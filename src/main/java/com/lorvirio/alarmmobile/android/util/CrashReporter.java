/*
 * Attaches device and build details as custom keys on the Crashlytics singleton and forwards logs,
 * user identity and caught exceptions to it. init stamps manufacturer, model, product, Android
 * version, device type and fixed build identifiers. initExtraProperties adds the device UID
 * separately, and the remaining methods are one-line pass-throughs to FirebaseCrashlytics.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Application;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashReporter {

    public static void init(Application application) {
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();

        firebaseCrashlytics.setCustomKey("Manufacturer", BaseVersionUtils.getManufacturer());

        firebaseCrashlytics.setCustomKey("Model", BaseVersionUtils.getModel());

        firebaseCrashlytics.setCustomKey("Product", BaseVersionUtils.getProduct());

        firebaseCrashlytics.setCustomKey("Android Version", BaseVersionUtils.getReleaseVersion());

        firebaseCrashlytics.setCustomKey("Mobile Device Type", BaseVersionUtils.getMobileDeviceType(application.getApplicationContext()));

        // These three values are fixed string literals, so they only describe the running build
        // while they are kept in step with it.
        firebaseCrashlytics.setCustomKey("Git Sha", "d1fd654");

        firebaseCrashlytics.setCustomKey("Branded Apps Git Sha", "8504e56d");

        firebaseCrashlytics.setCustomKey("Build #", "9");
    }

    public static void initExtraProperties(Application application) {
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();

        // The cast needs the application to be an AlarmApplication; any other Application subclass
        // throws ClassCastException here.
        firebaseCrashlytics.setCustomKey("Device UID", VersionUtils.getDeviceUid((AlarmApplication)application));
    }

    public static void setInt(String key, int value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void setUserIdentifier(String userIdentifier) {
        FirebaseCrashlytics.getInstance().setUserId(userIdentifier);
    }

    public static void log(String msg) {
        FirebaseCrashlytics.getInstance().log(msg);
    }

    public static void logException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
