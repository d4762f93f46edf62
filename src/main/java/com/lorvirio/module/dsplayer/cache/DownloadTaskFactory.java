/*
 * Builds each DownloadTask for CacheManager, pairing the output file, listener and URL with a new
 * Downloader per task.
 */
package com.lorvirio.module.dsplayer.cache;

import com.lorvirio.module.dsplayer.cache.download.Downloader;
import com.lorvirio.module.dsplayer.cache.download.DownloadListener;
import com.lorvirio.module.dsplayer.cache.download.DownloadTask;

import java.io.File;

public class DownloadTaskFactory {
    DownloadTask createTask(File file, DownloadListener listener, String url) {
        return new DownloadTask(file, listener, url, new Downloader());
    }
}
