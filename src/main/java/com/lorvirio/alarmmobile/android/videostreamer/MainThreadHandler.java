package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * A lighter alternative to using a Handler built into the Android SDK for posting work
 * to the main thread.
 */
public interface MainThreadHandler {
    /**
     * Causes the Runnable r to be executed on the main thread
     * @see android.os.Handler#post(Runnable)
     *
     * @param runnable The Runnable that will be executed.
     */
    void post(Runnable runnable);

    /**
     * Causes the Runnable r to be added to the message queue, to be run
     * on the main thread after the specified amount of time elapses.
     * @see android.os.Handler#postDelayed(Runnable, long)
     *
     * @param runnable The Runnable that will be run.
     * @param delayMillis The delay (in milliseconds) until the Runnable will be added to the queue.
     */
    void postDelayed(Runnable runnable, int delayMillis);
}
