/*
 * Settings for one RTSP stream: the endpoint to connect to, an optional direct endpoint, audio
 * flags, credentials and retry timing. createDirectEndpoint and createVPNEndpoint copy every
 * setting into a new instance aimed at the direct or the primary endpoint, with the direct
 * fallback cleared. toVideoStreamerStream then reads the chosen endpoint's url, upstream audio url
 * and buffer time and hands them, with the flags, to VideoStreamerStream.createRtspStream.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

public class RtspStreamProperties implements StreamProperties {
    public final Identifier streamIdentifier;
    public final boolean supportsDownstreamAudio;
    public final boolean supportsUpstreamAudio;
    // used to set the initial and global upstream audio volume (0.0 - 1.0)
    public final float upstreamAudioVolume;

    /**
     * The three shorter constructors set login and password to empty strings; both are passed
     * unchanged to createRtspStream.
     */
    public final String login;
    public final String password;

    //the endpoint this stream connects to
    private final EndPointUrl rtspEndpointToUse;
    public final boolean startDownstreamAudioMuted;

    /**
     * Null in the single-endpoint constructors and in every copy made by the two create methods,
     * so a copy offers no further fallback.
     */
    public final EndPointUrl directRtspEndpoint;
    //if a direct connection might not work then do not use a fallback to it
    private final boolean directConnectionMayWork;
    //how long to wait to retry a failed vpn connection
    private final int vpnForcedDelayMs;
    public final boolean isContinuousCloud;
    public final boolean supportsFullDuplex;

    /**
     * Video-only form with a primary and a direct endpoint: no audio, empty credentials,
     * downstream not muted, not continuous cloud, no full duplex.
     */
    public RtspStreamProperties(EndPointUrl vpnEndpoint, EndPointUrl directEndpoint,
                                boolean directConnectionMayWork, int vpnForcedDelayMs,
                                Identifier streamIdentifier) {
        this(false, false, 0.0f, "", "",
                vpnEndpoint, false, directEndpoint, directConnectionMayWork,
                vpnForcedDelayMs, streamIdentifier, false, false);
    }

    /**
     * Only short form that sets isContinuousCloud true; it has no direct endpoint and a VPN forced
     * delay of -1.
     */
    public RtspStreamProperties(EndPointUrl endPointUrl, Identifier streamIdentifier) {
        this(false, false, 0.0f, "", "",
                endPointUrl, false, null, false,
                -1, streamIdentifier, true, false);
    }

    /**
     * Downstream audio may be on, but upstream audio is off even though the volume is stored.
     */
    public RtspStreamProperties(boolean supportsDownstreamAudio, float upstreamVolume,
                                EndPointUrl endPointUrl, Identifier streamIdentifier) {
        this(supportsDownstreamAudio, false, upstreamVolume, "", "",
                endPointUrl, false, null, false,
                -1, streamIdentifier, false, false);
    }

    /**
     * Adds credentials and a direct endpoint, and always starts downstream audio muted, with
     * continuous cloud and full duplex off.
     */
    public RtspStreamProperties( boolean supportsDownstreamAudio, boolean supportsUpstreamAudio,
                                 float upstreamAudioVolume, String login, String password,
                                EndPointUrl endPointUrl, EndPointUrl directRtspEndpoint,
                                boolean directConnectionMayWork, int vpnForcedDelayMs,
                                Identifier streamIdentifier) {
        //downstream audio starts muted
        this(supportsDownstreamAudio, supportsUpstreamAudio, upstreamAudioVolume, login, password,
                endPointUrl, true, directRtspEndpoint, directConnectionMayWork,
                vpnForcedDelayMs, streamIdentifier, false, false);
    }

    public RtspStreamProperties(boolean supportsDownstreamAudio, boolean supportsUpstreamAudio,
                                float upstreamAudioVolume, String login, String password,
                                EndPointUrl endPointUrl, boolean startDownstreamAudioMuted,
                                EndPointUrl directRtspEndpoint, boolean directConnectionMayWork,
                                int vpnForcedDelayMs, Identifier streamIdentifier, boolean isContinuousCloud, boolean supportsFullDuplex) {
        // Every argument is stored as given; the volume is not checked against its 0.0 to 1.0
        // range and null endpoints are accepted.
        this.streamIdentifier = streamIdentifier;
        this.supportsDownstreamAudio = supportsDownstreamAudio;
        this.supportsUpstreamAudio = supportsUpstreamAudio;
        this.upstreamAudioVolume = upstreamAudioVolume;
        this.login = login;
        this.password = password;
        this.rtspEndpointToUse = endPointUrl;
        this.startDownstreamAudioMuted = startDownstreamAudioMuted;
        this.directRtspEndpoint = directRtspEndpoint;
        this.directConnectionMayWork = directConnectionMayWork;
        this.vpnForcedDelayMs = vpnForcedDelayMs;
        this.isContinuousCloud = isContinuousCloud;
        this.supportsFullDuplex = supportsFullDuplex;
    }

    @Override
    public Identifier getIdentifier()  {
        return streamIdentifier;
    }

    @Override
    public boolean supportsDownstreamAudio()  {
        return supportsDownstreamAudio;
    }

    @Override
    public boolean supportsUpstreamAudio()  {
        return supportsUpstreamAudio;
    }

    @Override
    public boolean supportsFullDuplex()  {
        return supportsFullDuplex;
    }

    @Override
    public boolean startDownstreamAudioMuted() {
        return startDownstreamAudioMuted;
    }

    @Override
    public boolean canDirectConnectionWork() {
        // Returned as passed, even when directRtspEndpoint is null.
        return directConnectionMayWork;
    }

    @Override
    public int getVPNForcedDelay() {
        // The shorter single-endpoint constructors store -1 here.
        return vpnForcedDelayMs;
    }

    @Override
    public EndPointUrl endPointToUse() {
        return rtspEndpointToUse;
    }

    @Override
    public StreamProperties createDirectEndpoint() {
        // The copy's primary endpoint becomes directRtspEndpoint, so call this only when that
        // endpoint is set, because toVideoStreamerStream on the copy reads its url.
        return new RtspStreamProperties( supportsDownstreamAudio, supportsUpstreamAudio,
                upstreamAudioVolume, login, password,
                directRtspEndpoint, startDownstreamAudioMuted,
                null, directConnectionMayWork, vpnForcedDelayMs, streamIdentifier, isContinuousCloud, supportsFullDuplex);
    }

    @Override
    public StreamProperties createVPNEndpoint() {
        // Same settings and primary endpoint as this instance, with the direct endpoint dropped.
        return new RtspStreamProperties( supportsDownstreamAudio, supportsUpstreamAudio, upstreamAudioVolume, login, password,
                rtspEndpointToUse, startDownstreamAudioMuted, null, directConnectionMayWork,
                vpnForcedDelayMs, streamIdentifier, isContinuousCloud, supportsFullDuplex);
    }

    @Override
    public VideoStreamerStream toVideoStreamerStream(VideoStreamerStreamDelegate delegate) {
        // endPointToUse is read three times for url, upstream audio url and buffer, so it must not
        // be null here; the fixed false argument is passed for every RTSP stream.
        return VideoStreamerStream.createRtspStream(endPointToUse().url,
                supportsDownstreamAudio, supportsUpstreamAudio, upstreamAudioVolume,
                endPointToUse().upstreamAudioUrl, login, password, delegate, false,
                startDownstreamAudioMuted, endPointToUse().bufferForMobileRtspStreamingInMs, isContinuousCloud, supportsFullDuplex);
    }
}
