/*
 * Holds a parsed playlist and its start and end index until media prefetch completes, then passes
 * them to DSManager.initCurrentPlaylist, so the playlist becomes current only once its prefetch
 * has finished.
 */
package com.lorvirio.module.dsplayer;

import android.util.Log;

import com.lorvirio.module.dsplayer.download.loader.PrefetchCallback;
import com.lorvirio.module.dsplayer.model.Playlist;

class PrefetchFinishedHandler implements PrefetchCallback {
    private static final String logTag = "DS_" + PrefetchFinishedHandler.class.getSimpleName();
    private final DSManager manager;
    private final int endIndex, startIndex;
    private Playlist response;

    PrefetchFinishedHandler(final DSManager manager, final Playlist response, final int startIndex, final int endIndex) {
        this.manager = manager;
        this.response = response;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public void onPrefetchFinished() {
        Log.d(logTag, "onPrefetchFinished()");
        manager.initCurrentPlaylist(response, startIndex, endIndex);
    }
}
