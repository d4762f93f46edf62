/*
 * Static logging front end that forwards to one replaceable VideoLibraryLogger shared by the whole
 * process. Every log method first asks the current logger whether it is in debug mode, then
 * forwards the message while holding the class lock. Until init installs a logger that reports
 * debug, nothing is logged.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

public class AlarmVideoLogger {
    /**
     * Starts as DummyLogger, whose isDebug returns false, so every log call is dropped until init
     * succeeds.
     */
    private static VideoLibraryLogger logger = new DummyLogger();

    public static void init(VideoLibraryLogger l) {
        // A logger reporting isDebug false is ignored and the current one stays, so init can turn
        // logging on but never back off.
        if (l.isDebug()) {
            synchronized (AlarmVideoLogger.class) {
                logger = l;
            }
        }
    }

    public static void d(String message) {
        // The debug check is made before taking the lock, so calls in non-debug mode cost no
        // synchronization.
        if (isDebug()) {
            synchronized (AlarmVideoLogger.class) {
                logger.d(message);
            }
        }
    }

    public static void e(String message) {
        if (isDebug()) {
            synchronized (AlarmVideoLogger.class) {
                logger.e(message);
            }
        }
    }

    public static void e(Throwable t, String message) {
        if (isDebug()) {
            synchronized (AlarmVideoLogger.class) {
                logger.e(t, message);
            }
        }
    }

    public static void w(String message) {
        if (isDebug()) {
            synchronized (AlarmVideoLogger.class) {
                logger.w(message);
            }
        }
    }

    public static void w(Throwable t, String message) {
        if (isDebug()) {
            synchronized (AlarmVideoLogger.class) {
                logger.w(t, message);
            }
        }
    }

    public static boolean isDebug() {
        return logger.isDebug();
    }

    /**
     * With the default DummyLogger this answers false.
     */
    public static boolean enableCodecBuffersLog() {
        return logger.enableCodecBuffersLog();
    }
}
