/*
 * Wraps a native video-streamer pipeline and an H.264 (video/avc) MediaCodec decoder into one
 * playable stream. Each static factory builds it in the same order: listeners and adapter, then
 * GStreamer, then the native stream (SRTP, SIP or built by the properties), then the decoder. This
 * order lets init failures reach the listener and lets the decoder take the adapter's surface. The
 * native stream calls back into this delegate with state changes, parameter sets and video NAL
 * units. These are queued into MediaCodec, rendered to the surface, and relayed to the stream,
 * push-to-talk and analytics listeners, with codec access synchronized on the instance.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.freedesktop.gstreamer.GStreamer;

/**
 * Serves both as the delegate the native stream reports to and as the StreamSource callers
 * control; most control calls forward to mStream and mirror the resulting state to listeners.
 */
public class Stream extends VideoStreamerStreamDelegate implements StreamSource {

    /**
     * Microseconds, as MediaCodec expects: 200000 µs is 200 ms per dequeue call, so one
     * queueBuffer can wait up to about 400 ms in total.
     */
    private static final int TIMEOUT_US = 200000;

    static {
        // Both native libraries load once, when the class is first initialized; a missing library
        // fails class initialization with UnsatisfiedLinkError before any factory runs.
        System.loadLibrary("gstreamer_android");
        System.loadLibrary("video-streamer");
    }

    /**
     * Set by the start callback and resume, cleared by pause and the fail, end and stop callbacks;
     * an AtomicBoolean so each write is seen by other threads.
     */
    private final AtomicBoolean mIsStreaming;
    private final StreamEndpointEnum mStreamType;
    final StreamProperties mStreamProperties;
    VideoStreamerStream mStream;
    /**
     * Volatile so a listener swapped on one thread, e.g. by unbindListeners, is seen by whichever
     * thread delivers the next callback.
     */
    volatile StreamListener mStreamListener;
    StreamAdapter mStreamAdapter;
    /**
     * Null until initMediaCodec succeeds and again after release; every use of the codec checks
     * for null first.
     */
    private MediaCodec mMediaCodec;
    /**
     * Last timestamp reported through onStreamProgress; it starts at 0, so a first frame stamped 0
     * is not reported.
     */
    private long mPreviousTimestamp;
    PushToTalkListener mPttListener;
    /**
     * These two flags mirror what the push-to-talk listener was last told and change only when
     * that listener is non-null.
     */
    private boolean mIsMicrophoneEnabled;
    private boolean mIsSpeakerEnabled;
    private boolean mIsBeingHandedOff;
    /**
     * Latches to true the first time the microphone is enabled on a full-duplex stream; nothing
     * shown resets it.
     */
    private boolean mHasFullDuplexStarted;
    /**
     * Decides whether incoming NALUs must wait for SPS/PPS and turns raw parameter sets into
     * codec-config buffers; the SIP factory supplies ParameterSetsPassthrough instead of the
     * default.
     */
    private final ParameterSets mParameterSets;
    final StreamAnalyticsListener mStreamAnalyticsListener;

    /**
     * The endpoint type is fixed to VPN and no analytics listener is passed, so the no-op one is
     * used. Listeners and adapter come first so GStreamer and codec failures reach onException and
     * the codec can fetch the adapter's surface.
     */
    public static Stream createSkybellStream(Context context, final SrtpStreamProperties srtpStreamProperties,
                                             final StreamListener streamListener, final StreamAdapter streamAdapter,
                                             final PushToTalkListener pushToTalkListener) {
        Stream stream = new Stream(StreamEndpointEnum.VPN, srtpStreamProperties, null);
        stream.setStreamListener(streamListener);
        stream.setStreamAdapter(streamAdapter);
        stream.setPushToTalkListener(pushToTalkListener);
        stream.initGStreamer(context);
        stream.createSkybellStream(srtpStreamProperties);
        stream.initMediaCodec();
        return stream;
    }

    /**
     * The endpoint type comes from the properties' chosen endpoint, and the properties themselves
     * build the native stream through createStream.
     */
    public static Stream createStream(Context context, final StreamProperties streamProperties,
                                      final StreamListener streamListener, final StreamAdapter streamAdapter,
                                      final PushToTalkListener pushToTalkListener, final StreamAnalyticsListener streamAnalyticsListener) {
        final Stream stream = new Stream(streamProperties.endPointToUse().streamType, streamProperties, streamAnalyticsListener);
        stream.setStreamListener(streamListener);
        stream.setStreamAdapter(streamAdapter);
        stream.setPushToTalkListener(pushToTalkListener);
        stream.initGStreamer(context);
        stream.createStream(streamProperties);
        stream.initMediaCodec();
        return stream;
    }

    /**
     * Same order as the other factories, with the type fixed to VPN and a ParameterSetsPassthrough
     * in place of the default parameter-set handling.
     */
    public static Stream createSipStream(Context context, final SipStreamProperties sipStreamProperties,
                                         final StreamListener streamListener, final StreamAdapter streamAdapter,
                                         final PushToTalkListener pushToTalkListener) {
        final Stream stream = new Stream(StreamEndpointEnum.VPN, sipStreamProperties, new ParameterSetsPassthrough(), null);
        stream.setStreamListener(streamListener);
        stream.setStreamAdapter(streamAdapter);
        stream.setPushToTalkListener(pushToTalkListener);
        stream.initGStreamer(context);
        stream.createSipStream(sipStreamProperties);
        stream.initMediaCodec();
        return stream;
    }

    @Override
    public void setPushToTalkListener(PushToTalkListener pushToTalkListener) {
        // A null listener becomes a no-op one, so later push-to-talk callbacks always have a
        // target.
        mPttListener = pushToTalkListener != null ? pushToTalkListener : new DummyPushToTalkListener();
    }

    @Override
    public void setIsBeingHandedOff(boolean isBeingHandedOff) {
        mIsBeingHandedOff = isBeingHandedOff;
    }

    @Override
    public boolean isBeingHandedOff() {
        return mIsBeingHandedOff;
    }

    @Override
    public boolean isStreamingDuringHandoff() {
        // True only while a handoff is flagged and the stream is still marked as streaming.
        return isBeingHandedOff() && isStreaming();
    }

    @Override
    public void unbindListeners(final StreamAdapter streamAdapter) {
        unbindListeners(streamAdapter, null);
    }

    @Override
    public void unbindListeners(final StreamAdapter streamAdapter, final StreamListener streamListener) {
        setOutputSurface(streamAdapter.getSurfaceForVideoStream());
        setStreamListener(streamListener != null ? streamListener : new DummyStreamListener());
        setPushToTalkListener(new DummyPushToTalkListener());
        setStreamAdapter(null);
    }

    @Override
    public void setStreamListener(StreamListener streamListener) {
        mStreamListener = streamListener;
    }

    @Override
    public void setStreamAdapter(StreamAdapter streamAdapter) {
        mStreamAdapter = streamAdapter;
    }

    @Override
    public boolean supportsDownstreamAudio() {
        return mStreamProperties.supportsDownstreamAudio();
    }

    @Override
    public boolean supportsUpstreamAudio() {
        return mStreamProperties.supportsUpstreamAudio();
    }

    @Override
    public boolean supportsFullDuplex() {
        return mStreamProperties.supportsFullDuplex();
    }

    @Override
    public boolean startDownstreamAudioMuted() {
        return mStreamProperties.startDownstreamAudioMuted();
    }

    @Override
    public boolean canDirectConnectionWork() {
        // Logs each call at error level with the class name and identifier, then still returns the
        // properties' answer; the similar property methods below do the same.
        AlarmVideoLogger.e(String.format("Invalid use of canDirectConnectionWork in %s identifier = %s", getClass().getSimpleName(), getIdentifier()));
        return mStreamProperties.canDirectConnectionWork();
    }

    @Override
    public int getVPNForcedDelay() {
        AlarmVideoLogger.e(String.format("Invalid use of getVPNForcedDelay in %s identifier = %s", getClass().getSimpleName(), getIdentifier()));
        return mStreamProperties.getVPNForcedDelay();
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public EndPointUrl endPointToUse() {
        AlarmVideoLogger.e(String.format("Invalid use of endPointToUse in %s identifier = %s", getClass().getSimpleName(), getIdentifier()));
        return mStreamProperties.endPointToUse();
    }

    @Override
    public StreamProperties createDirectEndpoint() {
        AlarmVideoLogger.e(String.format("Invalid use of createDirectEndpoint in %s identifier = %s", getClass().getSimpleName(), getIdentifier()));
        return mStreamProperties.createDirectEndpoint();
    }

    @Override
    public StreamProperties createVPNEndpoint() {
        AlarmVideoLogger.e(String.format("Invalid use of createVPNEndpoint in %s identifier = %s", getClass().getSimpleName(), getIdentifier()));
        return mStreamProperties.createVPNEndpoint();
    }

    /**
     * The base stream always reports false; subclasses may override it.
     */
    protected boolean wasStreamDropped() {
        return false;
    }

    @Override
    public VideoStreamerStream toVideoStreamerStream(VideoStreamerStreamDelegate delegate) {
        AlarmVideoLogger.e(String.format("Invalid use of toVideoStreamerStream in %s identifier = %s", getClass().getSimpleName(), getIdentifier()));
        return mStreamProperties.toVideoStreamerStream(delegate);
    }

    private void createSkybellStream(SrtpStreamProperties srtpStreamProperties) {
        mStream = VideoStreamerStream.createSrtpStream(srtpStreamProperties.destinationAudioHost,
                srtpStreamProperties.destinationVideoHost,
                srtpStreamProperties.destinationAudioPort,
                srtpStreamProperties.destinationVideoPort,
                srtpStreamProperties.destinationAudioSSRC,
                srtpStreamProperties.incomingAudioSSRC,
                srtpStreamProperties.incomingVideoSSRC,
                srtpStreamProperties.videoEncryptionCipher,
                srtpStreamProperties.videoEncryptionAuth,
                srtpStreamProperties.videoEncryptionKey,
                srtpStreamProperties.audioEncryptionCipher,
                srtpStreamProperties.audioEncryptionAuth,
                srtpStreamProperties.audioEncryptionKey,
                srtpStreamProperties.upstreamAudioVolume,
                srtpStreamProperties.audioChannels,
                this,
                false,
                true,
                srtpStreamProperties.supportsFullDuplex(),
                srtpStreamProperties.bindAddress
        );
    }

    private void createSipStream(SipStreamProperties sipStreamProperties) {
        mStream = VideoStreamerStream.createSipSrtpStream(sipStreamProperties.getEndpoint(), sipStreamProperties.getLogin(),
                sipStreamProperties.getPassword(), this, sipStreamProperties.getSipDelegate(), false, true);
    }

    /**
     * The properties object picks which native stream to build, with this instance as its
     * delegate.
     */
    protected void createStream(final StreamProperties streamProperties) {
        mStream = streamProperties.toVideoStreamerStream(this);
    }

    /**
     * Any exception from GStreamer init is logged and reported to the stream listener, not thrown.
     */
    void initGStreamer(Context context) {
        // The listener may be null here when a constructor was used without a factory, hence the
        // check below.
        try {
            GStreamer.init(context.getApplicationContext());
        } catch (Exception e) {
            // initialization failures are reported, not thrown
            AlarmVideoLogger.e("GStreamer initialization failed, " + e);
            if (mStreamListener != null) {
                mStreamListener.onException(this, e);
            }
        }
    }

    /**
     * Logs and returns false when no native stream exists, turning each forwarding method into a
     * no-op instead of a NullPointerException.
     */
    private boolean isStreamNotNull() {
        if (mStream == null) {
            AlarmVideoLogger.e("mStream is null");
            return false;
        }
        return true;
    }

    @Override
    public void play() {
        if (AlarmVideoLogger.isDebug()) {
            log("play");
        }
        // Speaker state is pushed to the push-to-talk listener before starting: muted-at-start
        // true means speaker disabled.
        notifyListenerSpeakerEnabled(!mStreamProperties.startDownstreamAudioMuted());
        if (isStreamNotNull()) {
            mStream.start();
        }
        // The load timing starts even when mStream is null; it ends in streamDidStartStreaming or
        // streamDidFailToConnect.
        mStreamAnalyticsListener.logStartPlaybackLoad(getIdentifier(), mStreamType);
    }

    @Override
    public void stop() {
        if (AlarmVideoLogger.isDebug()) {
            log("stop");
        }
        if (isStreamNotNull()) {
            mStream.stop();
        }
        // Codec teardown runs even without a native stream, so stop() always tries to free the
        // decoder.
        stopAndReleaseMediaCodec();
    }

    /**
     * Synchronized with queueBuffer, so the codec is never stopped or released mid-dequeue;
     * exceptions from stop or release go to the stream listener instead of being thrown.
     */
    synchronized void stopAndReleaseMediaCodec() {
        try {
            stopMediaCodec();
            releaseMediaCodec();
        } catch (Exception e) {
            mStreamListener.onException(this, e);
        }
    }

    synchronized void stopMediaCodec() {
        if (mMediaCodec != null) {
            if (AlarmVideoLogger.isDebug()) {
                log("stopping media codec");
            }
            // Stopping keeps the codec object; releaseMediaCodec must follow to free it.
            mMediaCodec.stop();
        }
    }

    synchronized void releaseMediaCodec() {
        if (mMediaCodec != null) {
            if (AlarmVideoLogger.isDebug()) {
                log("releasing media codec");
            }
            mMediaCodec.release();
            // Clearing the field makes repeat releases and later queueBuffer and setOutputSurface
            // calls no-ops.
            mMediaCodec = null;
        }
    }

    @Override
    public void record() {
        if (isStreamNotNull()) {
            // Talk mode: native audio goes out only, and the listener hears microphone on, speaker
            // off.
            mStream.setOnlyAudioOut();
        }
        if (isPttListenerRegistered()) {
            mPttListener.onMicrophoneEnabled(true);
            mPttListener.onSpeakerEnabled(false);
            mIsMicrophoneEnabled = true;
            mIsSpeakerEnabled = false;
        }
    }

    @Override
    public void playBack() {
        if (isStreamNotNull()) {
            // The reverse of record: audio in only, microphone off, speaker on.
            mStream.setOnlyAudioIn();
        }
        if (isPttListenerRegistered()) {
            mPttListener.onMicrophoneEnabled(false);
            mPttListener.onSpeakerEnabled(true);
            mIsMicrophoneEnabled = false;
            mIsSpeakerEnabled = true;
        }
    }

    @Override
    public void pauseAudioPipelines() {
        if (isStreamNotNull()) {
            mStream.pauseAudioPipelines();
        }
    }

    @Override
    public void resumeAudioPipelines() {
        if (isStreamNotNull()) {
            mStream.resumeAudioPipelines();
        }
    }

    @Override
    public void setMicrophoneEnabled(boolean enabled) {
        // The flag only latches here; disabling the microphone later leaves it true.
        if (supportsFullDuplex() && enabled && !mHasFullDuplexStarted) {
            mHasFullDuplexStarted = true;
        }
        if (isStreamNotNull()) {
            mStream.setMicrophoneEnabled(enabled);
        }
        if (isPttListenerRegistered()) {
            mPttListener.onMicrophoneEnabled(enabled);
            mIsMicrophoneEnabled = enabled;
        }
    }

    @Override
    public void setMicrophoneVolume(float volume) {
        isStreamNotNull();
    }

    @Override
    public void setSpeakerEnabled(boolean enabled) {
        if (isStreamNotNull()) {
            // The native state changes first, then the push-to-talk listener and the local flag
            // follow.
            mStream.setSpeakerEnabled(enabled);
        }
        notifyListenerSpeakerEnabled(enabled);
    }

    private void notifyListenerSpeakerEnabled(boolean enabled) {
        if (isPttListenerRegistered()) {
            mPttListener.onSpeakerEnabled(enabled);
            mIsSpeakerEnabled = enabled;
        }
    }

    @Override
    public boolean isMicrophoneEnabled() {
        return mIsMicrophoneEnabled;
    }

    @Override
    public boolean isSpeakerEnabled() {
        return mIsSpeakerEnabled;
    }

    @Override
    public boolean hasFullDuplexStarted() {
        return mHasFullDuplexStarted;
    }

    private boolean isPttListenerRegistered() {
        return mPttListener != null;
    }

    @Override
    public StreamEndpointEnum getStreamType() {
        return mStreamType;
    }

    @Override
    public void pause() {
        // Analytics are told before the flag changes; the flag is cleared even when there is no
        // native stream.
        mStreamAnalyticsListener.onStreamPause(getIdentifier(), mStreamType);
        mIsStreaming.set(false);
        if (isStreamNotNull()) {
            mStream.pause();
        }
    }

    @Override
    public void resume() {
        // Same order as pause: analytics, then flag, then the native resume.
        mStreamAnalyticsListener.onStreamResume(getIdentifier(), mStreamType);
        mIsStreaming.set(true);
        if (isStreamNotNull()) {
            mStream.resume();
        }
    }

    @Override
    public void setPlaybackRate(float rateToPlay, long startingTime) {
        if (isStreamNotNull()) {
            mStream.setPlaybackRate(rateToPlay, startingTime);
        }
    }

    @Override
    public void streamDidStartStreaming(VideoStreamerStream stream) {
        // Marks streaming, closes the load timing as successful, then tells the listener. This and
        // the callbacks below do not check mStreamListener for null.
        mIsStreaming.set(true);
        if (AlarmVideoLogger.isDebug()) {
            log("streamDidStartStreaming");
        }
        mStreamAnalyticsListener.onStreamStart(getIdentifier(), mStreamType);
        mStreamAnalyticsListener.logEndPlaybackLoad(getIdentifier(), true, mStreamType);
        mStreamListener.onStreamStart(this);
    }

    @Override
    public void streamDidFailToConnect(VideoStreamerStream stream) {
        mIsStreaming.set(false);
        if (AlarmVideoLogger.isDebug()) {
            log("streamDidFailToConnect");
        }
        // Load timing ends as failed; stop() then stops the native stream and releases the codec
        // before the listener hears of the failure.
        mStreamAnalyticsListener.logEndPlaybackLoad(getIdentifier(), false, mStreamType);
        stop();
        mStreamListener.onStreamFailedToConnect(this);
    }

    @Override
    public void didReceiveError(final String debugDetails, final String message, final String gstErrorMessage) {
        final GStreamerError streamError = new GStreamerError(debugDetails, message, gstErrorMessage);
        mStreamListener.onStreamError(this, streamError);
    }

    @Override
    public void streamDidEnd(VideoStreamerStream stream) {
        // The flag is read before it is cleared, so analytics learn whether the stream was live
        // when it ended.
        mStreamAnalyticsListener.onStreamEnd(getIdentifier(), mIsStreaming.get(), mStreamType);
        mIsStreaming.set(false);
        if (AlarmVideoLogger.isDebug()) {
            log("streamDidEnd");
        }
        // Unlike streamDidStop, an end also stops the native stream and releases the decoder.
        stop();
        mStreamListener.onStreamEnd(this);
    }

    @Override
    public void streamDidStop(VideoStreamerStream stream) {
        // Same read-then-clear order as streamDidEnd, but the decoder is left running.
        mStreamAnalyticsListener.onStreamStop(getIdentifier(), mIsStreaming.get(), mStreamType);
        mIsStreaming.set(false);
        if (AlarmVideoLogger.isDebug()) {
            log("streamDidStop");
        }
        mStreamListener.onStreamStop(this);
    }

    @Override
    public void streamStabilityStateChanged(VideoStreamerStream stream, boolean isUnstable) {
        mStreamListener.onStreamStabilityChanged(this, isUnstable);
    }

    @Override
    public void didReceiveParameterSets(byte[] sps, byte[] pps, byte[] vps, byte[] extra) {
        // SPS is queued before PPS; each goes in only when mParameterSets returns a buffer,
        // flagged BUFFER_FLAG_CODEC_CONFIG with timestamp 0.
        onSpsObtained(sps);
        onPpsObtained(pps);
    }

    @Override
    public void didReceiveVideoNalu(byte[] nalu, long timeStamp) {
        // While searchForSpsAndPps() returns true the NALU is dropped; otherwise the whole array
        // is queued as a plain input buffer with its timestamp.
        if (!searchForSpsAndPps()) {
            ByteBuffer data = ByteBuffer.wrap(nalu);
            queueBuffer(data, 0, timeStamp);
        }
    }

    @Override
    public void didReceiveInvalidNalu(int type) {
        mStreamListener.onDidReceiveInvalidNalu(type);
    }

    private boolean searchForSpsAndPps() {
        return mParameterSets.searchForSpsAndPps();
    }

    private void onSpsObtained(byte[] data) {
        ByteBuffer sps = mParameterSets.onSpsObtained(data);
        if (sps != null) {
            queueBuffer(sps, MediaCodec.BUFFER_FLAG_CODEC_CONFIG, 0);
        }
    }

    private void onPpsObtained(byte[] data) {
        ByteBuffer pps = mParameterSets.onPpsObtained(data);
        if (pps != null) {
            queueBuffer(pps, MediaCodec.BUFFER_FLAG_CODEC_CONFIG, 0);
        }
    }

    /**
     * Feeds one input buffer and drains at most one output buffer per call, each dequeue waiting
     * up to TIMEOUT_US; if no input buffer frees in time, this data is not queued.
     */
    private synchronized void queueBuffer(ByteBuffer data, int flag, long timeStamp) {
        if (mMediaCodec != null) {
            if (AlarmVideoLogger.enableCodecBuffersLog()) {
                log("queueBuffer");
            }
            int index = mMediaCodec.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                ByteBuffer buffer = mMediaCodec.getInputBuffer(index);
                buffer.clear();
                buffer.put(data);
                // Size is data.capacity(), the whole backing array for a wrapped NALU: a 4000-byte
                // NALU queues 4000 bytes.
                mMediaCodec.queueInputBuffer(index, 0, data.capacity(), timeStamp, flag);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outIndex = mMediaCodec.dequeueOutputBuffer(info, TIMEOUT_US);
            // A format change carries the decoded size; the listener gets its height-to-width
            // ratio.
            if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat outputFormat = mMediaCodec.getOutputFormat();
                mStreamListener.onStreamAspectRatioChanged(this, aspectRatioHasChangedHelper(outputFormat));
            }
            if (outIndex >= 0) {
                mMediaCodec.getOutputBuffer(outIndex);
                // Passing true renders the frame to the configured surface as the buffer is
                // released.
                mMediaCodec.releaseOutputBuffer(outIndex, true /* render */);
            }
        }
        // Progress is reported even with no codec, and only when the timestamp changes: stamps
        // 100, 100, 200 give callbacks for 100 and 200.
        if (mStreamListener != null && (mPreviousTimestamp != timeStamp)) {
            mPreviousTimestamp = timeStamp;
            mStreamListener.onStreamProgress(this, timeStamp);
        }
    }

    private float aspectRatioHasChangedHelper(MediaFormat newFormat) {
        if (AlarmVideoLogger.isDebug()) {
            log("Stream has changed. NewFormat = " + newFormat.toString());
        }
        // Height over width, e.g. 1080 / 1920 = 0.5625; the float cast keeps integer division from
        // yielding 0.
        return newFormat.getInteger(MediaFormat.KEY_HEIGHT) / (float) newFormat.getInteger(MediaFormat.KEY_WIDTH);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void setOutputSurface(Surface s) {
        // Switching surfaces is a no-op until a codec exists; MediaCodec.setOutputSurface needs
        // API 23 (M), as the annotation marks.
        if (mMediaCodec == null) {
            return;
        }
        mMediaCodec.setOutputSurface(s);
    }

    void initMediaCodec() {
        // A null surface means initMediaCodec takes the stream adapter's surface.
        initMediaCodec(null);
    }

    void initMediaCodec(Surface surface) {
        if (AlarmVideoLogger.isDebug()) {
            log("initMediaCodec");
        }
        try {
            if (AlarmVideoLogger.isDebug()) {
                log("startMediaCodec");
            }
            // The 1280x1280 format is only the configured size; the decoded size later arrives
            // through INFO_OUTPUT_FORMAT_CHANGED in queueBuffer.
            mMediaCodec = MediaCodec.createDecoderByType("video/avc");
            int height = 1280;
            int width = 1280;
            MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", width, height);
            // Input buffers may hold up to 1280 * 1280 = 1,638,400 bytes.
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1280 * 1280);
            mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, 90000);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 256000);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
            MediaCodecInfo codecInfo = mMediaCodec.getCodecInfo();
            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType("video/avc");
            if (AlarmVideoLogger.isDebug()) {
                log("codecInfo getName:" + codecInfo.getName());
            }
            for (int i = 0; i < capabilities.colorFormats.length; i++) {
            }
            // An explicit surface takes priority over the adapter's. A null adapter or surface
            // throws here and is caught below, which releases the codec and reports the error.
            Surface s = surface != null ? surface : getSurfaceForVideoStream();
            if (AlarmVideoLogger.isDebug()) {
                log("surface is valid: " + s.isValid());
            }
            // Output goes to surface s, with no crypto and flags 0, which configures a decoder
            // rather than an encoder.
            mMediaCodec.configure(mediaFormat, s, null, 0);
            mMediaCodec.start();
            if (AlarmVideoLogger.isDebug()) {
                log("endMediaCodec");
            }

        } catch (Exception e) {
            // Any failure, including from createDecoderByType, releases whatever codec exists and
            // reports to the listener when one is set; nothing is thrown.
            AlarmVideoLogger.e("MediaCodec Exception, " + e);
            releaseMediaCodec();
            if (mStreamListener != null) {
                mStreamListener.onException(this, e);
            }
        }
    }

    private Surface getSurfaceForVideoStream() {
        // Throws NullPointerException when no adapter is set, e.g. after unbindListeners.
        return mStreamAdapter.getSurfaceForVideoStream();
    }

    @Override
    public boolean isStreaming() {
        return mIsStreaming.get();
    }

    @Override
    public Identifier getIdentifier() {
        // The identifier comes from the properties, so logs and analytics use the same one the
        // properties carry.
        return mStreamProperties.getIdentifier();
    }

    Stream(final StreamEndpointEnum streamType, final StreamProperties streamProperties,
           final StreamAnalyticsListener streamAnalyticsListener) {
        // Default parameter-set handling; only the SIP factory supplies a different one.
        this(streamType, streamProperties, new ParameterSets(), streamAnalyticsListener);
    }

    Stream(final StreamEndpointEnum streamType, final StreamProperties streamProperties, final ParameterSets parameterSets,
           final StreamAnalyticsListener streamAnalyticsListener) {
        mStreamType = streamType;
        mStreamProperties = streamProperties;
        mIsStreaming = new AtomicBoolean(false);
        mHasFullDuplexStarted = false;
        mParameterSets = parameterSets;
        // A null analytics listener is replaced with a no-op, so analytics calls never need null
        // checks.
        mStreamAnalyticsListener = streamAnalyticsListener != null ? streamAnalyticsListener : new DummyStreamAnalyticsListener();
    }

    /**
     * Produces lines like "Stream: VPN <identifier>: play", using the runtime class name so
     * subclasses show their own.
     */
    void log(String message) {
        String str = String.format("%s: %s %s: %s", getClass().getSimpleName(),
                mStreamType, getIdentifier(), message);
        AlarmVideoLogger.d(str);
    }
}
