/*
 * Routes app logging through Timber and on to crash reporting. init() plants a CrashReportingTree
 * that drops verbose and debug output and passes info messages only when they are breadcrumbs.
 * Warnings and errors go to CrashReporter, with their throwable when there is one. r() and
 * logError() log at error level under the tag from getTag().
 */
package com.lorvirio.alarmmobile.android.util;

import android.util.Log;

import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import timber.log.Timber;

public class AlarmLogger extends BaseLogger {

    private static final String BREADCRUMB_TAG = "BreadCrumb";

    static {
        String logFileName = "CPI" + BaseStringUtils.capitalize("release") + ".log";
    }

    /** Sets up the Timber logging framework. */
    public static synchronized void init() {
        // Each call plants another tree, so calling init twice forwards every message twice.
        Timber.plant(new CrashReportingTree());
    }

    public static synchronized void r(String message) {
        // Timber.tag applies only to the next log call, and synchronized keeps these methods from
        // logging between the two calls.
        Timber.tag(getTag());
        Timber.e(message);
    }

    public static synchronized void r(Throwable throwable, String message) {
        Timber.tag(getTag());
        Timber.e(throwable, message);
    }

    /**
     * Logs an error such as a call a class does not support; it goes the same way as r.
     */
    public static synchronized void logError(String message) {
        r(message);
    }

    public static synchronized void dropBreadCrumb(String breadCrumb) {
        Timber.tag(BREADCRUMB_TAG);
        Timber.i(breadCrumb);
    }

    /** Timber tree that forwards logs to crash reporting. */
    private static class CrashReportingTree extends Timber.Tree {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            // Falls through intentionally.
            switch (priority) {
                case Log.VERBOSE:
                case Log.DEBUG:
                    return;
                case Log.INFO:
                    // An INFO breadcrumb drops into the crash-reporting block below, while any
                    // other INFO message is discarded.
                    if (!BREADCRUMB_TAG.equals(tag)) return;
                case Log.WARN:
                case Log.ERROR:
                case Log.ASSERT:
                default: {

                    CrashReporter.log(message);

                    // ASSERT and other priorities record only the message.
                    if (t != null && (priority == Log.ERROR || priority == Log.WARN) ) {
                        CrashReporter.logException(t);
                    }
                }
                break;
            }
        }
    }
}
