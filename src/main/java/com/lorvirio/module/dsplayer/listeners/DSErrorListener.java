package com.lorvirio.module.dsplayer.listeners;

/**
 * Receives the module's errors; eventIndex is -1 when no event is concerned.
 */
public interface DSErrorListener {

    enum ErrorCode {
        PLAYLIST_PARSE_ERROR,
        PLAY_LIST_NOT_READY,
        NO_SUCH_EVENT,
        NO_PLAYER_SET,
        ERROR_PLAYING,
        INVALID_OPERATION
    }

    void onError(ErrorCode errorCode, int eventIndex);
}
