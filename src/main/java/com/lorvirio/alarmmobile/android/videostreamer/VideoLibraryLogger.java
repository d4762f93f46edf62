/*
 * Logging sink for the video library, with debug, error and warning levels and two flags callers
 * can query.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

public interface VideoLibraryLogger {
    void d(String logMessage);
    void e(String logMessage);
    void e(Throwable t, String logMessage);
    void w(String logMessage);
    void w(Throwable t, String logMessage);
    boolean enableCodecBuffersLog();
    boolean isDebug();
}
