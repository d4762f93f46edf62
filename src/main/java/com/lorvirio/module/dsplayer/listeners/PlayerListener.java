package com.lorvirio.module.dsplayer.listeners;

/**
 * Playback state of the player view, and its play/pause button presses.
 */
public interface PlayerListener {
    void onEventPlaybackEnded();

    void onEventPlaybackStarted();

    void onEventProgressUpdate(float progress);

    void onPause();

    void onStart();
}
