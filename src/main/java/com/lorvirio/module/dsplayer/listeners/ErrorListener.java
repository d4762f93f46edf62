package com.lorvirio.module.dsplayer.listeners;

/**
 * Errors reported by the player view, which does not know the event index.
 */
public interface ErrorListener extends DSErrorListener {
    void onError(DSErrorListener.ErrorCode errorCode);
}
