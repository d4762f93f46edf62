/*
 * Adapts the VideoLibraryLogger interface to BaseLogger by passing each message and throwable
 * straight through, with no filtering or tagging. Both flag methods return false, so the video
 * library sees codec buffer logging and debug mode as off.
 */
package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.android.videostreamer.VideoLibraryLogger;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

public class AlarmLoggerWrapper implements VideoLibraryLogger {

    @Override
    public void d(String message) {
        BaseLogger.d(message);
    }

    @Override
    public void e(String message) {
        BaseLogger.e(message);
    }

    @Override
    public void e(Throwable throwable, String message) {
        BaseLogger.e(throwable, message);
    }

    @Override
    public void w(String message) {
        BaseLogger.w(message);
    }

    @Override
    public void w(Throwable throwable, String message) {
        BaseLogger.w(throwable, message);
    }

    @Override
    public boolean enableCodecBuffersLog() {
        return false;
    }

    @Override
    public boolean isDebug() {
        return false;
    }
}
