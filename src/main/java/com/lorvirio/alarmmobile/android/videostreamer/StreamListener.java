/*
 * Callback contract through which a stream reports lifecycle, failure, progress, stability,
 * aspect-ratio and invalid-NALU events; StreamProxy implements it for its sub-streams and relays
 * the events to its own listener.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

public interface StreamListener {
    void onStreamStart(Stream stream);

    void onStreamStop(Stream stream);

    void onStreamFailedToConnect(Stream stream);

    void onStreamError(Stream stream, GStreamerError error);

    void onStreamEnd(Stream stream);

    void onStreamStabilityChanged(Stream stream, boolean isStable);

    void onStreamProgress(Stream stream, long progress);

    void onException(Stream stream, Exception exception);

    void onDidReceiveInvalidNalu(int rawNaluType);

    void onStreamAspectRatioChanged(Stream stream, float aspectRatio);
}
