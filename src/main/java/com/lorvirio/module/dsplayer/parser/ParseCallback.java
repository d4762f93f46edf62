/*
 * Receives either the parsed Playlist or the exception that ended parsing.
 */
package com.lorvirio.module.dsplayer.parser;

import com.lorvirio.module.dsplayer.model.Playlist;

public interface ParseCallback {
    void onPlaylistParsed(Playlist playlist);

    void onParseError(Exception exception);
}
