/*
 * Callbacks that MjpegStream forwards as its connection state changes.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model;

public interface MjpegStreamListener {
    void onStateConnecting();

    void onStateCantConnect();

    void onStateConnected(String connectionType);

    void onStateStreamEnded();
}
