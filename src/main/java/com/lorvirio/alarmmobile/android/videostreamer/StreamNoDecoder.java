/*
 * A stream that hands its parameter sets and video NALUs to a StreamNoDecoderListener instead of
 * decoding them itself. The factory wires the listener, adapter and no-decoder listener before
 * createStream runs, so callbacks have somewhere to go. GStreamer and MediaCodec initialisation
 * throw, so decoding must be done by whoever owns it. A stop marks the stream dropped, which lets
 * the owner tell when it has finished.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

class StreamNoDecoder extends Stream {
    private StreamNoDecoderListener mStreamNoDecoderListener;
    private AtomicBoolean mWasStreamDropped = new AtomicBoolean(false);

    static StreamNoDecoder createStreamNoDecoder(StreamProperties streamProperties, StreamListener streamListener,
                                                 StreamAdapter streamAdapter, StreamNoDecoderListener noDecoderListener) {

        // The stream type comes from the endpoint that the given properties select.
        StreamNoDecoder stream = new StreamNoDecoder(streamProperties.endPointToUse().streamType, streamProperties);
        stream.setStreamListener(streamListener);
        stream.setStreamAdapter(streamAdapter);
        stream.setStreamNoDecoderListener(noDecoderListener);

        stream.createStream(streamProperties);
        return stream;
    }

    private StreamNoDecoder(StreamEndpointEnum streamType, StreamProperties properties) {
        // No analytics listener is passed to the base stream.
        super(streamType, properties, null);
    }

    void initGStreamer(Context context) {
        throw new UnsupportedOperationException("Method not supported");
    }

    void initMediaCodec() {
        throw new UnsupportedOperationException("Method not supported");
    }

    void releaseMediaCodec() {
        // NO-OP since we are not using the media codec
    }

    void stopMediaCodec() {
        // NO-OP since we are not using the media codec
    }

    public void setStreamNoDecoderListener(StreamNoDecoderListener streamNoDecoderListener) {
        mStreamNoDecoderListener = streamNoDecoderListener;
    }

    @Override
    public void didReceiveParameterSets(byte[] pps, byte[] sps, byte[] aud, byte[] sei) {
        // There is no null check, so setStreamNoDecoderListener must have run first, as the
        // factory ensures.
        mStreamNoDecoderListener.didReceiveParameterSets(this, pps, sps, aud, sei);
    }

    @Override
    public void didReceiveVideoNalu(byte[] data, long ts) {
        mStreamNoDecoderListener.didReceiveVideoNalu(this, data, ts);
    }

    @Override
    public void stop() {
        // The flag is set before super.stop, so any check of wasStreamDropped made during the stop
        // already sees true.
        setWasStreamDropped();
        super.stop();
    }

    void setWasStreamDropped() {
        mWasStreamDropped.set(true);
    }

    /**
     * The flag is only ever set, never cleared; the AtomicBoolean keeps reads and writes
     * consistent across threads.
     */
    protected boolean wasStreamDropped() {
        return mWasStreamDropped.get();
    }

    interface StreamNoDecoderListener {
        void didReceiveParameterSets(StreamNoDecoder stream, byte[] pps, byte[] sps, byte[] aud, byte[] sei);

        void didReceiveVideoNalu(StreamNoDecoder stream, byte[] data, long ts);
    }
}
