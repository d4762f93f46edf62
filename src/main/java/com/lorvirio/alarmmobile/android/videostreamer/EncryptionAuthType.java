package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * SRTP authentication of an SRTP stream, passed to the native video streamer.
 */
public enum EncryptionAuthType {
    HMAC_SHA1_80,
}
