/*
 * Receives either the cached file for a request or the error.
 */
package com.lorvirio.module.dsplayer.cache;

import java.io.File;

public interface FileCallback {
    void onFileReady(File file);

    void onError(Throwable throwable);
}
