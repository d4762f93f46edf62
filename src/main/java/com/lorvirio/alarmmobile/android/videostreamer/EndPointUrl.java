package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * This class helps cache an url and type of stream url that is fetched from the server. This
 * simplifies the process of storing data that must be retrieved from the server prior to making a
 * connection to the stream.
 */
public class EndPointUrl {
    /**
     * Immutable cache of a server-provided stream endpoint; all fields are fixed at construction.
     */
    public final StreamEndpointEnum streamType;
    public final String url;
    public final String upstreamAudioUrl;
    /**
     * Buffer size in milliseconds that toVideoStreamerStream() passes through for RTSP playback.
     */
    public final int bufferForMobileRtspStreamingInMs;

    public EndPointUrl(StreamEndpointEnum streamType, String url,
                       int bufferForMobileRtspStreamingInMs) {
        // Without an upstream audio URL the field is the empty string rather than null, so callers
        // can pass it on unchecked.
        this(streamType, url, "", bufferForMobileRtspStreamingInMs);
    }

    public EndPointUrl(StreamEndpointEnum streamType, String url, String upstreamAudioUrl,
                       int bufferForMobileRtspStreamingInMs) {
        this.streamType = streamType;
        this.url = url;
        this.upstreamAudioUrl = upstreamAudioUrl;
        this.bufferForMobileRtspStreamingInMs = bufferForMobileRtspStreamingInMs;
    }
}
