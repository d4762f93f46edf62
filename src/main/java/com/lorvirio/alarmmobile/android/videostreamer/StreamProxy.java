/*
 * Runs a VPN and a direct sub-stream side by side and feeds their video into its own inherited
 * decode path. Both sub-streams call back into the proxy as listener, adapter and no-decoder
 * listener, and the proxy relays their events to its own listener. VPN is current by default;
 * mSwitchedStreams is a one-shot latch taken by the first direct parameter set or the first
 * connection failure, which settles mCurrentStream for good. The decoder is released only once
 * both sub-streams are marked dropped.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

import android.content.Context;
import android.view.Surface;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class StreamProxy extends Stream implements StreamAdapter, StreamNoDecoder.StreamNoDecoderListener, StreamListener {
    /**
     * Decides the reported type and streaming state; assigned in createStream, so it is null
     * before that.
     */
    AtomicReference<StreamNoDecoder> mCurrentStream;

    private AtomicBoolean mSwitchedStreams = new AtomicBoolean(false);
    /**
     * Becomes VPN once the VPN sub-stream has delivered parameter sets; it stays NONE otherwise.
     */
    private AtomicReference<StreamEndpointEnum> mPreviousStream = new AtomicReference<>(StreamEndpointEnum.NONE);

    StreamNoDecoder mDirectStream;
    StreamNoDecoder mVPNStream;

    public static Stream createDirectStream(Context context, StreamProperties properties, StreamListener streamListener,
                                            StreamAdapter streamAdapter, StreamAnalyticsListener streamAnalyticsListener) {
        // When a direct connection cannot work, a single ordinary stream is built instead of a
        // proxy.
        return properties.canDirectConnectionWork()
                ? createDirectStreamProxy(context, properties, streamListener, streamAdapter, streamAnalyticsListener)
                : createStream(context, properties, streamListener, streamAdapter, new DummyPushToTalkListener(),
                streamAnalyticsListener
        );
    }

    private static StreamProxy createDirectStreamProxy(Context context, StreamProperties streamProperties,
                                                       StreamListener streamListener, StreamAdapter streamAdapter, StreamAnalyticsListener streamAnalyticsListener) {

        StreamProxy stream = new StreamProxy(StreamEndpointEnum.DIRECT, streamProperties, streamAnalyticsListener);

        stream.setStreamListener(streamListener);
        stream.setStreamAdapter(streamAdapter);
        stream.setPushToTalkListener(new DummyPushToTalkListener());

        // GStreamer is set up before createStream builds the sub-streams, and the codec is
        // initialised last.
        stream.initGStreamer(context);

        stream.createStream(streamProperties);

        stream.initMediaCodec();

        return stream;
    }

    StreamProxy(StreamEndpointEnum streamType, StreamProperties streamProperties,
                StreamAnalyticsListener streamAnalyticsListener) {
        super(streamType, streamProperties, streamAnalyticsListener);
    }

    @Override
    public void createStream(StreamProperties properties) {
        if (AlarmVideoLogger.isDebug()) {
            log("createRtspStream");
        }
        // Passing the proxy three times routes every event, surface request and NALU from both
        // sub-streams back through it.
        mVPNStream = StreamNoDecoder.createStreamNoDecoder(properties.createVPNEndpoint(), this, this, this);
        mDirectStream = StreamNoDecoder.createStreamNoDecoder(properties.createDirectEndpoint(), this, this, this);

        //
        // Set the VPN stream by default and only switch when the direct stream is obtained successfully
        //
        mCurrentStream = new AtomicReference<>(mVPNStream);
    }

    @Override
    public void play() {
        if (AlarmVideoLogger.isDebug()) {
            log("play");
        }

        // Both sub-streams start right away, so they race to connect.
        mDirectStream.play();
        mVPNStream.play();
    }

    @Override
    public void stop() {
        if (AlarmVideoLogger.isDebug()) {
            log("stop");
        }

        // A sub-stream already dropped, such as VPN after a switch to direct, is skipped, so this
        // method does not stop it a second time.
        if (!mVPNStream.wasStreamDropped()) {
            mVPNStream.stop();
        }

        if (!mDirectStream.wasStreamDropped()) {
            mDirectStream.stop();
        }

        //
        // Make sure to release the media codec only if both real streams were dropped or never played
        //
        if (mVPNStream.wasStreamDropped() && mDirectStream.wasStreamDropped()) {
            super.stopAndReleaseMediaCodec();
        }
    }

    /**
     * Returns true only on the very first call, which also sets the latch; every later call
     * returns false, so only one caller gets to pick the current stream.
     */
    boolean currentStreamIsNotSet() {
        return mSwitchedStreams.compareAndSet(false, true);
    }

    @Override
    public void didReceiveParameterSets(StreamNoDecoder stream, byte[] pps, byte[] sps, byte[] aud, byte[] sei) {
        // The switch is decided before the parameter sets reach the decoder.
        didReceiveParameterSetsAux(stream);
        super.didReceiveParameterSets(pps, sps, aud, sei);
    }

    void didReceiveParameterSetsAux(StreamNoDecoder stream) {
        StreamEndpointEnum incommingStreamType = stream.getStreamType();
        if (AlarmVideoLogger.isDebug()) {
            log("didReceiveParameterSets - stream type: " + incommingStreamType);
        }

        // Example: direct delivers parameter sets first, so the latch is taken, direct becomes
        // current and VPN is stopped; later direct parameter sets find the latch taken and only
        // feed the decoder.
        if (incommingStreamType == StreamEndpointEnum.DIRECT) {
            if (currentStreamIsNotSet()) {
                if (AlarmVideoLogger.isDebug()) {
                    log("switching to direct stream");
                }

                // The first argument tells analytics whether VPN had delivered parameter sets
                // before the switch (VPN) or not (NONE).
                mStreamAnalyticsListener.onStreamSwitchToDirectSucceeded(mPreviousStream.get(), getIdentifier());

                mCurrentStream.set(mDirectStream);
                // Stopping VPN marks it dropped, so a later proxy stop skips it and the decoder
                // release can proceed.
                mVPNStream.stop();
            }//if

        } else if (incommingStreamType == StreamEndpointEnum.VPN) {
            // VPN parameter sets never trigger a switch, since VPN is already the default current
            // stream.
            mPreviousStream.set(StreamEndpointEnum.VPN);
        }//else if
    }

    @Override
    public void didReceiveVideoNalu(StreamNoDecoder stream, byte[] data, long ts) {
        // NALUs from either sub-stream reach the decoder without being filtered by mCurrentStream.
        super.didReceiveVideoNalu(data, ts);
    }

    @Override
    public Surface getSurfaceForVideoStream() {
        if (AlarmVideoLogger.isDebug()) {
            log("getSurfaceForVideoStream");
        }

        // Because the proxy is the sub-streams' adapter, this hands them the surface of the
        // proxy's own adapter.
        return mStreamAdapter.getSurfaceForVideoStream();
    }

    @Override
    public void onStreamStart(Stream stream) {
        if (AlarmVideoLogger.isDebug()) {
            log("onStreamStart " + " - stream type: " + stream.getStreamType());
        }

        // The event carries the sub-stream that started, not the proxy.
        mStreamListener.onStreamStart(stream);
    }

    @Override
    public void onStreamStop(Stream stream) {
        if (AlarmVideoLogger.isDebug()) {
            log("onStreamStop " + " - stream type: " + stream.getStreamType());
        }

        //
        // Make sure to release the media codec only if both real streams were dropped or never played
        //
        if (mVPNStream.wasStreamDropped() && mDirectStream.wasStreamDropped()) {
            // A stop from only one sub-stream, such as VPN after a switch to direct, is swallowed;
            // the listener hears only the stop that completes both drops.
            super.stopAndReleaseMediaCodec();
            mStreamListener.onStreamStop(stream);
        }
    }

    @Override
    public void onStreamFailedToConnect(Stream stream) {
        StreamEndpointEnum incommingStreamType = stream.getStreamType();

        if (AlarmVideoLogger.isDebug()) {
            log("onStreamFailedToConnect - stream type: " + incommingStreamType);
        }

        if (incommingStreamType == StreamEndpointEnum.DIRECT) {
            // Direct failures go to analytics whether or not they decide the switch.
            mStreamAnalyticsListener.onDirectStreamFailed(getIdentifier());
        }

        // The first failure of either sub-stream takes the latch and quietly makes the other
        // current; for example, if direct fails first, VPN stays current and the listener is not
        // told. Any failure after the latch is taken, including the second sub-stream failing,
        // reaches the listener.
        if (currentStreamIsNotSet()) {
            if (AlarmVideoLogger.isDebug()) {
                log("onStreamFailedToConnect switching streams");
            }

            if (incommingStreamType == StreamEndpointEnum.DIRECT) {
                if (AlarmVideoLogger.isDebug()) {
                    log("onStreamFailedToConnect switching to vpn");
                }

                mCurrentStream.set(mVPNStream);
                return;
            } else if (incommingStreamType == StreamEndpointEnum.VPN) {
                if (AlarmVideoLogger.isDebug()) {
                    log("onStreamFailedToConnect switching to direct stream");
                }

                mCurrentStream.set(mDirectStream);
                return;
            }//else if
        }//if

        mStreamListener.onStreamFailedToConnect(stream);
    }

    @Override
    public void onStreamError(Stream stream, GStreamerError gStreamerError) {
        if (AlarmVideoLogger.isDebug()) {
            log(String.format(Locale.US, "onStreamError Identifier: %s Error: %s", stream.getIdentifier(), gStreamerError.toString()));
        }
        mStreamListener.onStreamError(stream, gStreamerError);
    }

    @Override
    public void onStreamEnd(Stream stream) {
        if (AlarmVideoLogger.isDebug()) {
            log("onStreamEnd " + stream.getStreamType());
        }
        mStreamListener.onStreamEnd(stream);
    }

    @Override
    public void onStreamStabilityChanged(Stream stream, boolean isStable) {
        if (AlarmVideoLogger.isDebug()) {
            log("onStreamStabilityChanged");
        }
        mStreamListener.onStreamStabilityChanged(stream, isStable);
    }

    @Override
    public void onStreamProgress(Stream stream, long duration) {
        if (AlarmVideoLogger.isDebug()) {
            log("onStreamProgress");
        }
        mStreamListener.onStreamProgress(stream, duration);
    }

    @Override
    public void onException(Stream stream, Exception error) {
        mStreamListener.onException(stream, error);
    }

    @Override
    public void onDidReceiveInvalidNalu(int rawNaluType) {
        if (AlarmVideoLogger.isDebug()) {
            log("onDidReceiveInvalidNalu: rawNaluType = " + rawNaluType);
        }
        mStreamListener.onDidReceiveInvalidNalu(rawNaluType);
    }

    @Override
    public void onStreamAspectRatioChanged(Stream stream, float aspectRatio) {
        mStreamListener.onStreamAspectRatioChanged(stream, aspectRatio);
    }

    @Override
    public StreamEndpointEnum getStreamType() {
        // Type and streaming state follow the current sub-stream, not the DIRECT type given to the
        // constructor.
        return mCurrentStream.get().getStreamType();
    }

    @Override
    public boolean isStreaming() {
        return mCurrentStream.get().isStreaming();
    }
}
