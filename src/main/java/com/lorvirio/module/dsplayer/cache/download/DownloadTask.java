/*
 * A Runnable that downloads one file and reports the outcome to its listener on the thread that
 * runs it.
 */
package com.lorvirio.module.dsplayer.cache.download;

import java.io.File;

/**
 * Downloads url into file on the executor's thread and reports the result to the listener.
 */
public class DownloadTask implements Runnable {
    private final File file;
    private final DownloadListener listener;
    private final String url;
    private final Downloader downloader;

    public DownloadTask(File file, DownloadListener listener, String url, Downloader downloader) {
        this.file = file;
        this.listener = listener;
        this.url = url;
        this.downloader = downloader;
    }

    public File getFile() {
        return file;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void run() {
        try {
            downloader.download(url, file);
        } catch (Throwable error) {
            listener.onDownloadError(this, error);
            return;
        }
        // This call is outside the try, so an exception from the success callback propagates and
        // does not also trigger onDownloadError.
        listener.onDownloadSuccess(this);
    }
}
