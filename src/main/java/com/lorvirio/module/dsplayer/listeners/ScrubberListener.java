package com.lorvirio.module.dsplayer.listeners;

/**
 * Selection and scroll state of the scrubber.
 */
public interface ScrubberListener {
    void onEventSelected(int itemPosition);

    void onScrollStarted();

    void onScrollStopped();
}
