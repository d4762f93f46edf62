/*
 * Runnable that CacheManager posts to its handler; on the handler's thread it hands the same
 * persisted file to each callback in list order.
 */
package com.lorvirio.module.dsplayer.cache;

import java.io.File;
import java.util.List;

class SuccessNotifier implements Runnable {
    private final List<FileCallback> callbacks;
    private final File file;

    SuccessNotifier(List<FileCallback> callbacks, String url, File file) {
        this.callbacks = callbacks;
        this.file = file;
    }

    @Override
    public void run() {
        for (FileCallback callback : callbacks) {
            callback.onFileReady(file);
        }
    }
}
