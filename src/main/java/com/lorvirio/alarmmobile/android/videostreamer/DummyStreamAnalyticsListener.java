/*
 * No-op StreamAnalyticsListener: each playback-load, stream lifecycle, direct-connection and VPN
 * forced delay event is accepted and discarded, so callers that record no analytics can pass it.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

public class DummyStreamAnalyticsListener implements StreamAnalyticsListener {
    @Override
    public void logStartPlaybackLoad(Identifier id, StreamEndpointEnum endpointType) {
        // Empty method
    }

    @Override
    public void logEndPlaybackLoad(Identifier id, boolean success, StreamEndpointEnum endpointType) {
        // Empty method
    }

    @Override
    public void onStreamEnd(Identifier id, boolean success, StreamEndpointEnum endpointType) {
        // Empty method
    }

    @Override
    public void onStreamStart(Identifier id, StreamEndpointEnum endpointType) {
        // Empty method
    }

    @Override
    public void onStreamPause(Identifier id, StreamEndpointEnum endpointType) {
        // Empty method
    }

    @Override
    public void onStreamResume(Identifier id, StreamEndpointEnum endpointType) {
        // Empty method
    }

    @Override
    public void onStreamStop(Identifier id, boolean stayedOpen, StreamEndpointEnum type) {
        // Empty method
    }

    /**
     * In this callback and both VPN forced delay callbacks, the endpoint type comes before the
     * identifier, the reverse of the start, stop, pause and resume callbacks; overrides must
     * follow each signature as it stands.
     */
    @Override
    public void onStreamSwitchToDirectSucceeded(StreamEndpointEnum type, Identifier id) {
        // Empty method
    }

    /**
     * Unlike the other stream callbacks, a failed direct stream reports only the identifier, with
     * no endpoint type.
     */
    @Override
    public void onDirectStreamFailed(Identifier id) {
        // Empty method
    }

    @Override
    public void onVpnForcedDelaySingleStreamSucceeded(StreamEndpointEnum type, Identifier id) {
        // Empty method
    }

    @Override
    public void onVpnForcedDelaySingleStreamFailed(StreamEndpointEnum type, Identifier id) {
        // Empty method
    }
}
