package com.lorvirio.module.dsplayer.cache.download;

/**
 * Result of a DownloadTask, called on the download thread.
 */
public interface DownloadListener {
    void onDownloadSuccess(DownloadTask task);

    void onDownloadError(DownloadTask task, Throwable error);
}
