/*
 * Holds the negotiated parameters of one SRTP media session: destination hosts and ports, SSRCs,
 * the cipher, auth type and key for each medium, upstream volume, channel count and bind address.
 * Audio capability queries answer with fixed values: both directions supported, no full duplex,
 * not muted. The endpoint and stream-building methods of StreamProperties do not apply here: each
 * logs an error naming the method and identifier and returns false, 0 or null. Those errors appear
 * only when AlarmVideoLogger has a debug logger installed.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * Represents an incoming SRTP stream.
 * SDP data encodes the necessary
 * information for decoding.
 */
public class SrtpStreamProperties implements StreamProperties {
    public final Identifier streamIdentifier;
    public final String destinationAudioHost;
    public final String destinationVideoHost;
    public final int destinationAudioPort;
    public final int destinationVideoPort;
    /**
     * SSRCs are held as long, which fits every unsigned 32-bit value without sign wrap.
     */
    public final long destinationAudioSSRC;
    public final long incomingAudioSSRC;
    public final long incomingVideoSSRC;
    public final EncryptionCipherType videoEncryptionCipher;
    public final EncryptionAuthType videoEncryptionAuth;
    public final String videoEncryptionKey;
    public final EncryptionCipherType audioEncryptionCipher;
    public final EncryptionAuthType audioEncryptionAuth;
    public final String audioEncryptionKey;
    // used to set the initial and global upstream audio volume (0.0 - 1.0)
    public final float upstreamAudioVolume;
    public final int audioChannels;
    //This is the interface ip for media.
    public final String bindAddress;


    /**
     * Copies each argument without checks; ports, channel count and the 0.0 to 1.0 volume are not
     * validated.
     */
    public SrtpStreamProperties(String destinationAudioHost, String destinationVideoHost,
                                int destinationAudioPort, int destinationVideoPort,
                                long destinationAudioSSRC, long incomingAudioSSRC,
                                long incomingVideoSSRC, EncryptionCipherType videoEncryptionCipher,
                                EncryptionAuthType videoEncryptionAuth, String videoEncryptionKey,
                                EncryptionCipherType audioEncryptionCipher,
                                EncryptionAuthType audioEncryptionAuth, String audioEncryptionKey,
                                float upstreamAudioVolume,
                                int audioChannels, Identifier streamIdentifier, String bindAddress) {
        this.streamIdentifier = streamIdentifier;
        this.destinationAudioHost = destinationAudioHost;
        this.destinationVideoHost = destinationVideoHost;
        this.destinationAudioPort = destinationAudioPort;
        this.destinationVideoPort = destinationVideoPort;
        this.destinationAudioSSRC = destinationAudioSSRC;
        this.incomingAudioSSRC = incomingAudioSSRC;
        this.incomingVideoSSRC = incomingVideoSSRC;
        this.videoEncryptionCipher = videoEncryptionCipher;
        this.videoEncryptionAuth = videoEncryptionAuth;
        this.videoEncryptionKey = videoEncryptionKey;
        this.audioEncryptionCipher = audioEncryptionCipher;
        this.audioEncryptionAuth = audioEncryptionAuth;
        this.audioEncryptionKey = audioEncryptionKey;
        this.upstreamAudioVolume = upstreamAudioVolume;
        this.audioChannels = audioChannels;
        this.bindAddress = bindAddress;
    }

    @Override
    public Identifier getIdentifier()  {
        return streamIdentifier;
    }

    @Override
    public boolean supportsDownstreamAudio() {
        // Fixed true, whatever the host, port and key fields contain.
        return true;
    }

    @Override
    public boolean supportsUpstreamAudio() {
        return true;
    }

    @Override
    public boolean supportsFullDuplex() {
        // Full duplex is never offered for SRTP.
        return false;
    }

    @Override
    public boolean startDownstreamAudioMuted() {
        return false;
    }

    @Override
    public boolean canDirectConnectionWork() {
        // The message uses the identifier's toString, which has the form debugTag:id:type.
        AlarmVideoLogger.e(String.format(
                "Invalid use of canDirectConnectionWork in %s identifier = %s",
                SrtpStreamProperties.class.getSimpleName(), getIdentifier()));
        return false;
    }

    @Override
    public int getVPNForcedDelay() {
        AlarmVideoLogger.e(String.format(
                "Invalid use of getVPNForcedDelay in %s identifier = %s",
                SrtpStreamProperties.class.getSimpleName(), getIdentifier()));
        // Returns 0 where the shorter RTSP constructors would give -1.
        return 0;
    }

    @Override
    public EndPointUrl endPointToUse() {
        AlarmVideoLogger.e(String.format(
                "Invalid use of endPointToUse in %s identifier = %s",
                SrtpStreamProperties.class.getSimpleName(), getIdentifier()));
        // Callers that treat every StreamProperties alike must handle this null.
        return null;
    }

    @Override
    public StreamProperties createDirectEndpoint() {
        AlarmVideoLogger.e(String.format(
                "Invalid use of createDirectEndpoint in %s identifier = %s",
                SrtpStreamProperties.class.getSimpleName(), getIdentifier()));
        // No direct or VPN copies exist for SRTP, so both create methods return null.
        return null;
    }

    @Override
    public StreamProperties createVPNEndpoint() {
        AlarmVideoLogger.e(String.format(
                "Invalid use of createVPNEndpoint in %s identifier = %s",
                SrtpStreamProperties.class.getSimpleName(), getIdentifier()));
        return null;
    }

    @Override
    public VideoStreamerStream toVideoStreamerStream(VideoStreamerStreamDelegate delegate) {
        AlarmVideoLogger.e(String.format(
                "Invalid use of toVideoStreamerStream in %s identifier = %s",
                SrtpStreamProperties.class.getSimpleName(), getIdentifier()));
        // Returns null, so an SRTP session cannot be turned into a VideoStreamerStream through
        // this method.
        return null;
    }
}
