package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * Describes one stream source; createDirectEndpoint and createVPNEndpoint return properties for a
 * single path each.
 */
public interface StreamProperties {
    boolean canDirectConnectionWork();

    StreamProperties createDirectEndpoint();

    StreamProperties createVPNEndpoint();

    EndPointUrl endPointToUse();

    boolean startDownstreamAudioMuted();

    boolean supportsFullDuplex();

    boolean supportsDownstreamAudio();

    boolean supportsUpstreamAudio();

    /**
     * Delay in milliseconds before the VPN stream is started; StreamProxyVpnForcedDelay passes it
     * to postDelayed.
     */
    int getVPNForcedDelay();

    Identifier getIdentifier();

    /**
     * Constructs a VideoStreamerStream object from video streamer stream parameters.
     *
     * @param delegate delegate component from which to pass to the underlying video streamer services.
     * @return VideoStreamerStream object.
     */
    VideoStreamerStream toVideoStreamerStream(VideoStreamerStreamDelegate delegate);
}
