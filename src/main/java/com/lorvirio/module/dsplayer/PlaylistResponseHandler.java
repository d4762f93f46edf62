/*
 * Parser callback for one playlist request. On success it hands the parsed playlist, with the page
 * index and request id it was built with, to DSManager.prefetchPlaylist; on failure it logs the
 * exception and reports PLAYLIST_PARSE_ERROR to the manager.
 */
package com.lorvirio.module.dsplayer;

import android.util.Log;

import com.lorvirio.module.dsplayer.listeners.DSErrorListener;
import com.lorvirio.module.dsplayer.model.Playlist;
import com.lorvirio.module.dsplayer.parser.ParseCallback;

class PlaylistResponseHandler implements ParseCallback {

    private static final String logTag = "DS_" + PlaylistResponseHandler.class.getSimpleName();
    private DSManager manager;
    /**
     * Fixed per instance, so each request needs its own handler.
     */
    private final int requestId;
    private int pageIndex;

    PlaylistResponseHandler(final DSManager manager, final int requestId, final int pageIndex) {
        this.manager = manager;
        this.requestId = requestId;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onPlaylistParsed(Playlist response) {
        Log.d(logTag, "onResult(response: " + response + ")");
        manager.prefetchPlaylist(response, pageIndex, requestId);
    }

    @Override
    public void onParseError(Exception error) {
        Log.w(logTag, "Error parsing playlist", error);
        manager.notifyError(DSErrorListener.ErrorCode.PLAYLIST_PARSE_ERROR, -1);
    }
}
