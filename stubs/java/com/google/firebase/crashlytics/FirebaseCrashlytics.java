// Plain stand-in for firebase-crashlytics (com.google.firebase:firebase-crashlytics): the library is
// not served by any registry here. Written from the app's calls; nothing is reported anywhere, the
// values are only kept in memory.
package com.google.firebase.crashlytics;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Crash report data: custom keys, a user id, recent log lines and recorded exceptions.
 */
public class FirebaseCrashlytics {

    private static final int MAX_KEPT = 64;
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Map<String, String> mCustomKeys = new LinkedHashMap<>();
    private final Deque<String> mLogs = new ArrayDeque<>();
    private final Deque<Throwable> mExceptions = new ArrayDeque<>();
    private String mUserId;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setCustomKey(String key, String value) {
        mCustomKeys.put(key, value);
    }

    public synchronized void setCustomKey(String key, int value) {
        mCustomKeys.put(key, Integer.toString(value));
    }

    public synchronized void setUserId(String identifier) {
        mUserId = identifier;
    }

    /** Keeps the message among the most recent log lines. */
    public synchronized void log(String message) {
        keepRecent(mLogs, message);
    }

    /** Keeps the exception among the most recent recorded ones. */
    public synchronized void recordException(Throwable throwable) {
        if (throwable != null) {
            keepRecent(mExceptions, throwable);
        }
    }

    private static <E> void keepRecent(Deque<E> queue, E item) {
        if (queue.size() == MAX_KEPT) {
            queue.removeFirst();
        }
        queue.addLast(item);
    }
}
