package com.lorvirio.module.dsplayer.download.loader;

/**
 * Called once a prefetch run has finished, whatever the result of each URL.
 */
public interface PrefetchCallback {
    void onPrefetchFinished();
}
