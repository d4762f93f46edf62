/*
 * No-op VideoLibraryLogger that drops every message and reports that it is not in debug mode.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

public class DummyLogger implements VideoLibraryLogger {
    @Override
    public void d(String message) {
        // Empty
    }

    @Override
    public void e(String message) {
        // Empty
    }

    @Override
    public void e(Throwable throwable, String message) {
        // Empty
    }

    /**
     * Returning false makes AlarmVideoLogger skip every log call and makes its init refuse this
     * logger.
     */
    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public void w(String message) {
        // Empty
    }

    @Override
    public void w(Throwable throwable, String message) {
        // Empty
    }

    @Override
    public boolean enableCodecBuffersLog() {
        // Tied to isDebug, so codec buffer logging is off as well.
        return isDebug();
    }
}
