/*
 * Wraps Flurry analytics in static calls that record a breadcrumb through AlarmLogger and then,
 * unless shouldNotLogFlurryEvents says otherwise, forward to FlurryAgent. init must run before
 * sessions or events are sent; it chooses the TV or phone application key and registers a listener
 * that tags each session with whether TalkBack touch exploration is on. The gate returns false, so
 * every guarded call goes through, and session start and end swallow any exception Flurry throws.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.lorvirio.alarmmobile.android.AlarmMobileSettings;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;
import com.flurry.android.FlurryAgent;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class ADCAnalyticsUtils {

    public static void init(Context context) {
        if (shouldNotLogFlurryEvents()) {
            return;
        }

        // isTvDevice selects FLURRY_TV_APPLICATION_KEY on TV hardware so TV and phone usage report
        // to separate Flurry applications.
        String key = BaseVersionUtils.isTvDevice(context) ? AlarmMobileSettings.FLURRY_TV_APPLICATION_KEY : AlarmMobileSettings.FLURRY_APPLICATION_KEY;

        new FlurryAgent.Builder()
                .withListener(() -> {

                    // Checked again inside the callback because it runs later, when a session
                    // starts, not during init.
                    if (shouldNotLogFlurryEvents()) {
                        return;
                    }

                    AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                    // Counts as enabled only when accessibility is on and touch exploration is
                    // active; a null manager reads as Disabled.
                    boolean accessibility = accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();

                    FlurryAgent.addSessionProperty("TalkBack", accessibility ? "Enabled" : "Disabled");

                })
                .build(context, key);

    }

    public static void startTrackingSession(Context context) {
        if (shouldNotLogFlurryEvents()) {
            return;
        }

        try {
            FlurryAgent.onStartSession(context);
        } catch (Exception e) {
            //Nothing we can do here.
        }
    }

    public static void endTrackingSession(Context context) {
        if (shouldNotLogFlurryEvents()) {
            return;
        }

        try {
            FlurryAgent.onEndSession(context);
        } catch (Exception e) {
            //Nothing we can do here.
        }
    }

    public static void logEvent(String eventId, HashMap<String, String> parameters) {
        // The breadcrumb is dropped before the gate, so it is recorded even when Flurry logging is
        // switched off.
        dropBreadCrumb(eventId, parameters);

        if (shouldNotLogFlurryEvents()) {
            return;
        }

        FlurryAgent.logEvent(eventId, parameters);
    }

    public static void logEvent(String eventId, HashMap<String, String> parameters, boolean timed) {
        dropBreadCrumb(eventId, parameters);

        if (shouldNotLogFlurryEvents()) {
            return;
        }

        // With timed set to true Flurry starts a duration that endTimedEvent with the same eventId
        // closes.
        FlurryAgent.logEvent(eventId, parameters, timed);
    }

    public static void endTimedEvent(String eventId) {
        dropBreadCrumb(eventId, null);

        if (shouldNotLogFlurryEvents()) {
            return;
        }

        FlurryAgent.endTimedEvent(eventId);
    }

    public static void endTimedEvent(String eventId, HashMap<String, String> parameters) {
        dropBreadCrumb(eventId, parameters);

        if (shouldNotLogFlurryEvents()) {
            return;
        }

        FlurryAgent.endTimedEvent(eventId, parameters);
    }

    public static void setUserId(String userId) {
        if (shouldNotLogFlurryEvents()) {
            return;
        }

        try {
            MessageDigest md;
            md = MessageDigest.getInstance("MD5");
            // Encoding explicitly as UTF-8 makes the same userId hash identically whatever the
            // device's default charset.
            ByteBuffer bb = Charset.forName("UTF-8").encode(userId);
            md.update(bb);
            // BigInteger with signum 1 reads the 16-byte digest as non-negative and %032x
            // zero-pads to 32 hex digits, so a digest starting with byte 0x0A yields a leading
            // "0a" and never a 31-character id.
            String md5Username = String.format("%032x", new BigInteger(1, md.digest()));
            FlurryAgent.setUserId(md5Username);
        } catch (NoSuchAlgorithmException e) {
            BaseLogger.e("ADCAnalytics Util MD5 hashing failed");
        }
    }

    private static void dropBreadCrumb(String eventId, HashMap<String, String> params) {
        String message = String.format("Event: %s | params=%s", eventId, BaseStringUtils.buildKeyValueString(params));
        AlarmLogger.dropBreadCrumb(message);
    }

    private static boolean shouldNotLogFlurryEvents() {
        // Returning false lets every guarded method in this class reach FlurryAgent.
        return false;
    }

}
