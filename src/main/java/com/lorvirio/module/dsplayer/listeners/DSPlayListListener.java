/*
 * Callback interface for playlist progress (each event's start and end; the whole playlist's
 * start, end and processing) and for the user's play, pause, selection and scrolling.
 */
package com.lorvirio.module.dsplayer.listeners;

/**
 * Playlist and user-action events reported by DSManager.
 */
public interface DSPlayListListener {
    void onEventStarted(int eventIndex);

    void onEventEnded(int eventIndex);

    void onPausePressed();

    void onEventSelected();

    void onScrollStarted();

    void onPlayPressed();

    void onPlayListStarted();

    void onPlayListEnded();

    void onPlayListProcessed();
}
