/*
 * Java face of a native stream. The static native factories create one of four kinds of stream
 * (RTSP, SIP with SRTP, raw SRTP, and one that takes a channel, speed and timestamp) and return it
 * as a VideoStreamerStream. The abstract control methods are implemented by CppProxy, which
 * forwards each call to native code together with its stored handle. Stream events come back
 * through the VideoStreamerStreamDelegate passed to the factory.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class VideoStreamerStream {
    /**
     * Per the annotations, only proxyToken may be null; the URL, channel, speed, timestamp, stream
     * name, credentials and delegate must be supplied.
     */
    public static native VideoStreamerStream createOpenEyeStream(/* @NonNull */ String url, /* @NonNull */ String channel, /* @NonNull */ long speed, /* @NonNull */ Date timestamp, /* @NonNull */ String streamName, /* @NonNull */ String login, /* @NonNull */ String password, /* @Nullable */ HashMap<String,String> proxyToken, /* @NonNull */ VideoStreamerStreamDelegate delegate);

    /**
     * Credentials and the TLS certificate may be null. The timeout is given in whole seconds, and
     * the receiver-report, high-stability and offload flags are passed through to native code as
     * given.
     */
    public static native VideoStreamerStream createRtspStream(/* @NonNull */ String streamURI, /* @NonNull */ boolean sendAudio, /* @NonNull */ boolean sendVideo, /* @NonNull */ float playbackRate, /* @Nullable */ String rtspUsername, /* @Nullable */ String rtspPassword, /* @Nullable */ String tlsPubCertPEM, /* @NonNull */ VideoStreamerStreamDelegate delegate, /* @NonNull */ boolean receiverReportsEnabled, /* @NonNull */ boolean highStabilityMode, /* @NonNull */ int rtspTimeoutSeconds, /* @NonNull */ boolean decodeOffloaded, boolean enableAudioTrackAudioSync);

    /**
     * Takes both an RTSP URI and a SIP URI, and two callbacks: the usual stream delegate and a
     * separate SIPStreamDelegate for SIP events.
     */
    public static native VideoStreamerStream createSipSrtpStream(/* @NonNull */ String rtspStreamURI, /* @NonNull */ String sipStreamURI, /* @Nullable */ String tlsPubCertPEM, /* @NonNull */ VideoStreamerStreamDelegate delegate, /* @NonNull */ SIPStreamDelegate sipListener, /* @NonNull */ boolean decodeOffloaded, /* @NonNull */ boolean enableAudioTrackAudioSync);

    /**
     * Cipher, auth and key are configured separately for the remote and local directions. SSRC
     * values are passed as long because RTP SSRCs are unsigned 32-bit numbers, which do not fit in
     * a Java int above 2^31-1.
     */
    public static native VideoStreamerStream createSrtpStream(/* @NonNull */ String id, /* @NonNull */ String remoteIP, /* @NonNull */ int remotePort, /* @NonNull */ int localPort, /* @NonNull */ long remoteSSRC, /* @NonNull */ long localSSRC, /* @NonNull */ long timestampOffset, /* @NonNull */ EncryptionCipherType remoteCipher, /* @NonNull */ EncryptionAuthType remoteAuth, /* @NonNull */ String remoteKey, /* @NonNull */ EncryptionCipherType localCipher, /* @NonNull */ EncryptionAuthType localAuth, /* @NonNull */ String localKey, /* @NonNull */ float playbackRate, /* @NonNull */ int mtuSize, /* @NonNull */ VideoStreamerStreamDelegate delegate, /* @NonNull */ boolean sendAudio, /* @NonNull */ boolean sendVideo, /* @NonNull */ boolean receiverReportsEnabled, /* @Nullable */ String tlsPubCertPEM);

    public abstract void start();

    public abstract void stop();

    public abstract void resume();

    public abstract void pause();

    public abstract void setPlaybackRate(/* @NonNull */ float playbackRate, /* @NonNull */ long targetPlaybackTimestamp);

    public abstract void setMicrophoneEnabled(/* @NonNull */ boolean microphoneEnabled);

    public abstract void setSpeakerEnabled(/* @NonNull */ boolean speakerEnabled);

    public abstract void setOnlyAudioIn();

    public abstract void setOnlyAudioOut();

    public abstract void pauseAudioPipelines();

    public abstract void resumeAudioPipelines();

    /**
     * Holds the handle to the native object; every override passes nativeRef to a matching private
     * native method.
     */
    private static final class CppProxy extends VideoStreamerStream {
        private final long nativeRef;
        /**
         * Guards against a double free: only the first destroy call, from any thread, reaches
         * nativeDestroy.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            // A zero handle is rejected here, so every instance that exists holds a non-zero one.
            if (nativeRef == 0L) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy() {
            // getAndSet is atomic. If destroy() is called and then the finalizer runs, the first
            // call sees false and frees the native object, while the second sees true and does
            // nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Frees the native object when the proxy is garbage-collected without an explicit destroy
         * call; the guard above keeps this from freeing it twice.
         */
        protected void finalize() throws java.lang.Throwable {
            destroy();
            super.finalize();
        }

        @Override
        public void start() {
            native_start(this.nativeRef);
        }
        private native void native_start(long _nativeRef);

        @Override
        public void stop() {
            native_stop(this.nativeRef);
        }
        private native void native_stop(long _nativeRef);

        @Override
        public void resume() {
            native_resume(this.nativeRef);
        }
        private native void native_resume(long _nativeRef);

        @Override
        public void pause() {
            native_pause(this.nativeRef);
        }
        private native void native_pause(long _nativeRef);

        @Override
        public void setPlaybackRate(/* @NonNull */ float playbackRate, /* @NonNull */ long targetPlaybackTimestamp) {
            native_setPlaybackRate(this.nativeRef, playbackRate, targetPlaybackTimestamp);
        }
        private native void native_setPlaybackRate(long _nativeRef, float playbackRate, long targetPlaybackTimestamp);

        @Override
        public void setMicrophoneEnabled(/* @NonNull */ boolean microphoneEnabled) {
            native_setMicrophoneEnabled(this.nativeRef, microphoneEnabled);
        }
        private native void native_setMicrophoneEnabled(long _nativeRef, boolean microphoneEnabled);

        @Override
        public void setSpeakerEnabled(/* @NonNull */ boolean speakerEnabled) {
            native_setSpeakerEnabled(this.nativeRef, speakerEnabled);
        }
        private native void native_setSpeakerEnabled(long _nativeRef, boolean speakerEnabled);

        @Override
        public void setOnlyAudioIn() {
            native_setOnlyAudioIn(this.nativeRef);
        }
        private native void native_setOnlyAudioIn(long _nativeRef);

        @Override
        public void setOnlyAudioOut() {
            native_setOnlyAudioOut(this.nativeRef);
        }
        private native void native_setOnlyAudioOut(long _nativeRef);

        @Override
        public void pauseAudioPipelines() {
            native_pauseAudioPipelines(this.nativeRef);
        }
        private native void native_pauseAudioPipelines(long _nativeRef);

        @Override
        public void resumeAudioPipelines() {
            native_resumeAudioPipelines(this.nativeRef);
        }
        private native void native_resumeAudioPipelines(long _nativeRef);
    }
}
