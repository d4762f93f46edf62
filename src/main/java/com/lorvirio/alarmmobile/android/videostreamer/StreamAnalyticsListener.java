/*
 * Receives stream lifecycle analytics, each call keyed by stream identifier and endpoint type.
 * Stream calls pause, resume, start, stop, end and the two playback-load methods, with stop and
 * end carrying whether the stream was live. Stream itself does not call the direct-switch or
 * VPN-delay callbacks.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

public interface StreamAnalyticsListener {
    void onStreamPause(Identifier identifier, StreamEndpointEnum type);

    void onStreamResume(Identifier identifier, StreamEndpointEnum type);

    void onStreamStart(Identifier identifier, StreamEndpointEnum type);

    void onStreamStop(Identifier identifier, boolean isStreaming, StreamEndpointEnum type);

    void onStreamEnd(Identifier identifier, boolean isStreaming, StreamEndpointEnum type);

    void logStartPlaybackLoad(Identifier identifier, StreamEndpointEnum type);

    void logEndPlaybackLoad(Identifier identifier, boolean isSuccessful, StreamEndpointEnum type);

    void onStreamSwitchToDirectSucceeded(StreamEndpointEnum directToVPN, Identifier identifier);

    void onDirectStreamFailed(Identifier identifier);

    void onVpnForcedDelaySingleStreamSucceeded(StreamEndpointEnum stream, Identifier identifier);

    void onVpnForcedDelaySingleStreamFailed(StreamEndpointEnum stream, Identifier identifier);
}
