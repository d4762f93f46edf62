package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

import com.lorvirio.alarmmobile.android.videostreamer.EncryptionAuthType;
import com.lorvirio.alarmmobile.android.videostreamer.EncryptionCipherType;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.SrtpStreamProperties;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

/**
 * Class for data describing an SRTP stream endpoint.
 */
public class SrtpStreamEndpoint {
    /**
     * Video and audio each have their own address, port and key, since they travel on separate
     * SRTP streams.
     */
    private String mVideoIP;
    private int mVideoPort;
    /**
     * Stored as received; conversion to hex happens on every get, not on set.
     */
    private String mVideoCryptoKey;

    private String mAudioIP;
    private int mAudioPort;
    private String mAudioCryptoKey;
    /**
     * Passed straight into the stream properties as the audio channel count.
     */
    private int mAudioChannels;

    /**
     * SSRC values are held as long so the full unsigned 32-bit range fits.
     */
    private long mOutgoingAudioSSRC;
    private long mIncomingAudioSSRC;
    private long mIncomingVideoSSRC;

    public String getVideoIP() {
        return mVideoIP;
    }

    public void setVideoIP(String mVideoIP) {
        this.mVideoIP = mVideoIP;
    }

    public int getVideoPort() {
        return mVideoPort;
    }

    public void setVideoPort(int mVideoPort) {
        this.mVideoPort = mVideoPort;
    }

    /**
     * Get the crypto key used to secure the SRTP video stream.
     *
     * @return the video crypto key as a hex string
     */
    public String getVideoCryptoKey() {
        // Converted from base64 to hex on each call; the stored field keeps the base64 form.
        return decryptKey(mVideoCryptoKey);
    }

    /**
     * Set the key used to secure the video stream.
     *
     * @param cryptoKey base64 encoded crypto key
     */
    public void setVideoCryptoKey(String cryptoKey) {
        this.mVideoCryptoKey = cryptoKey;
    }

    public String getAudioIP() {
        return mAudioIP;
    }

    public void setAudioIP(String mAudioIP) {
        this.mAudioIP = mAudioIP;
    }

    public int getAudioPort() {
        return mAudioPort;
    }

    public void setAudioPort(int mAudioPort) {
        this.mAudioPort = mAudioPort;
    }

    /**
     * Get the crypto key used to secure the SRTP audio stream.
     *
     * @return the audio crypto key as a hex string
     */
    public String getAudioCryptoKey() {
        // Same conversion as the video key, done on each call.
        return decryptKey(mAudioCryptoKey);
    }

    /**
     * Set the key used to secure the audio stream.
     *
     * @param cryptoKey base64 encoded crypto key
     */
    public void setAudioCryptoKey(String cryptoKey) {
        this.mAudioCryptoKey = cryptoKey;
    }

    public int getAudioChannels() {
        return mAudioChannels;
    }

    public void setAudioChannels(int mAudioChannels) {
        this.mAudioChannels = mAudioChannels;
    }

    public long getOutgoingAudioSSRC() {
        return mOutgoingAudioSSRC;
    }

    public void setOutgoingAudioSSRC(long mOutgoingAudioSSRC) {
        this.mOutgoingAudioSSRC = mOutgoingAudioSSRC;
    }

    public long getIncomingAudioSSRC() {
        return mIncomingAudioSSRC;
    }

    public void setIncomingAudioSSRC(long ssrc) {
        this.mIncomingAudioSSRC = ssrc;
    }

    public void setIncomingVideoSSRC(long ssrc) {
        this.mIncomingVideoSSRC = ssrc;
    }

    public long getIncomingVideoSSRC() {
        return mIncomingVideoSSRC;
    }

    /** No-op setter; the value is ignored */
    public void setSDP(String encryptedSDP) {}

    /** No-op setter; the value is ignored */
    public void setAudioCryptoCipher(String crypto) {}

    /** No-op setter; the value is ignored */
    public void setAudioCryptoAuthentication(String authentication) {}

    /** No-op setter; the value is ignored */
    public void setVideoCryptoCipher(String crypto) {}

    /** No-op setter; the value is ignored */
    public void setVideoCryptoAuthentication(String authentication) {}

    /**
     * Convert the base64 encoded crypto key to a hex string.
     *
     * @param encodedKey - the base64 encoded key
     * @return the key as a hex string
     */
    private String decryptKey(String encodedKey)
    {
        // Despite the name, this only changes encoding from base64 to hex; no decryption happens.
        return BaseStringUtils.base64ToHexString(encodedKey);
    }

    /**
     * Cipher and auth types are fixed to AES_CM_128 and HMAC_SHA1_80 for both streams, so the
     * cipher and auth values the parser supplies have no effect. The cryptoKey argument is passed
     * through separately from the per-stream keys.
     */
    public SrtpStreamProperties toStreamProperties(float aspectRatio, Identifier source, String cryptoKey) {
        // Argument order matters here: audio comes before video for addresses and ports, but video
        // settings come before audio for the crypto set.
        return new SrtpStreamProperties(getAudioIP(), getVideoIP(), getAudioPort(), getVideoPort(),
                getOutgoingAudioSSRC(), getIncomingAudioSSRC(), getIncomingVideoSSRC(),
                EncryptionCipherType.AES_CM_128, EncryptionAuthType.HMAC_SHA1_80, getVideoCryptoKey(),
                EncryptionCipherType.AES_CM_128, EncryptionAuthType.HMAC_SHA1_80, getAudioCryptoKey(),
                aspectRatio,
                getAudioChannels(),
                source,
                cryptoKey);
    }
}
