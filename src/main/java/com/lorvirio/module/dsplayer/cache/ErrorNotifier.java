/*
 * Runnable that CacheManager posts to its handler; on the handler's thread it passes the same
 * Throwable to each callback in list order.
 */
package com.lorvirio.module.dsplayer.cache;

import java.util.List;

class ErrorNotifier implements Runnable {
    private final List<FileCallback> callbacks;
    private final Throwable error;

    ErrorNotifier(List<FileCallback> callbacks, Throwable error) {
        this.callbacks = callbacks;
        this.error = error;
    }

    @Override
    public void run() {
        for (FileCallback callback : callbacks) {
            callback.onError(error);
        }
    }
}
