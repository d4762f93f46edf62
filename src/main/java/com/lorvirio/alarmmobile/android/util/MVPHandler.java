package com.lorvirio.alarmmobile.android.util;

/**
 * Runs work on the UI thread, for presenters and model code that must not touch views from other
 * threads.
 */
public interface MVPHandler {
    /**
     * @return whether the runnable was queued
     */
    boolean post(Runnable r);

    boolean postDelayed(Runnable r, long delayMillis);

    void removeCallbacks(Runnable r);
}
