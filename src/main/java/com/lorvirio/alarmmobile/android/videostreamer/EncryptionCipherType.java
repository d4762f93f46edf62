package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * SRTP cipher of an SRTP stream, passed to the native video streamer.
 */
public enum EncryptionCipherType {
    AES_CM_128,
}
