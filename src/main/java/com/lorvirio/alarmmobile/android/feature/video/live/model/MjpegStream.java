/*
 * Base class for MJPEG stream sources. Subclasses supply playInternal and stopInternal, and they
 * pass each decoded Bitmap to onVideoFrameProduced, which puts it in a one-slot queue that callers
 * read through getVideoFrameStream. Connection state changes reach the bound MjpegStreamListener
 * through the onState methods. If the queue stays full past the timeout, the stream posts stop to
 * the main-thread handler. Of the StreamSource calls, only play, stop, listener unbinding,
 * identity and the handoff flag do real work; the audio, playback-control and endpoint calls throw
 * UnsupportedOperationException, and subclasses must override isStreaming.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model;

import android.graphics.Bitmap;
import android.view.Surface;

import com.lorvirio.alarmmobile.android.util.MVPHandler;
import com.lorvirio.alarmmobile.android.videostreamer.EndPointUrl;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.PushToTalkListener;
import com.lorvirio.alarmmobile.android.videostreamer.StreamAdapter;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;
import com.lorvirio.alarmmobile.android.videostreamer.StreamListener;
import com.lorvirio.alarmmobile.android.videostreamer.StreamProperties;
import com.lorvirio.alarmmobile.android.videostreamer.StreamSource;
import com.lorvirio.alarmmobile.android.videostreamer.VideoStreamerStream;
import com.lorvirio.alarmmobile.android.videostreamer.VideoStreamerStreamDelegate;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.NotImplementedException;

public abstract class MjpegStream implements StreamSource {
    /**
     * Number of milliseconds the queue may stay full, with no successful offer, before the stream
     * posts its own stop.
     */
    private static long MJPEG_TIMEOUT_THRESHOLD = 10000;

    private final MVPHandler mMainThreadHandler;
    /**
     * Set on each successful offer and read only when an offer fails, to measure how long the
     * queue has stayed full. A fresh queue starts empty, so the first drop is measured against a
     * real offer time and not against the initial 0.
     */
    private volatile long mTimeLastFrameConsumed;
    /**
     * Capacity-1 queue that holds at most one undelivered frame. It sits in an AtomicReference so
     * that stop can swap in a fresh empty queue, which the producer and getVideoFrameStream see on
     * their next read.
     */
    private final AtomicReference<ArrayBlockingQueue<Bitmap>> mDecodedFrameBuffer = new AtomicReference<>(new ArrayBlockingQueue<>(1));

    private final Identifier mIdentifier;
    /**
     * Each onState callback reads whichever listener is current at call time. unbindListeners
     * swaps in a DummyMjpegStreamListener, so the callbacks keep a non-null target.
     */
    private final AtomicReference<MjpegStreamListener> mListener;
    /**
     * Written only by the runnable that onStateConnected posts to the main thread, and empty until
     * the first connection.
     */
    private String mConnectionType = "";
    private boolean mIsBeingHandedOff;

    protected MjpegStream(MjpegStreamListener streamListener, Identifier identifier, MVPHandler mainThreadHandler) {
        mListener = new AtomicReference<>(streamListener);
        mIdentifier = identifier;
        mMainThreadHandler = mainThreadHandler;
    }

    protected abstract void playInternal();

    protected abstract void stopInternal();

    @Override
    public void play() {
        playInternal();
    }

    @Override
    public void stop() {
        // The queue is replaced before stopInternal runs, so any frame still waiting in the old
        // queue is discarded.
        mDecodedFrameBuffer.set(new ArrayBlockingQueue<Bitmap>(1));
        stopInternal();
    }

    /**
     * Returns the queue that is current at this moment. stop replaces it, so a reference kept
     * across a stop sees no frames produced afterwards; call this again after play.
     */
    public BlockingQueue<Bitmap> getVideoFrameStream() {
        return mDecodedFrameBuffer.get();
    }

    protected void onVideoFrameProduced(final Bitmap bitmap) {
        BaseLogger.i("Video: producing frames");
        // offer never blocks. With one slot, it fails whenever the previous frame has not yet been
        // taken, and in that case the new frame is dropped instead of replacing the old one.
        if (!mDecodedFrameBuffer.get().offer(bitmap)) {
            BaseLogger.i("Video: dropping frames");
            // Example: the last successful offer was at t=5000 ms and the queue is still full at
            // t=15001 ms; 10001 > 10000, so stop is posted. At t=15000 the frame is only dropped.
            // Each later drop past the limit posts another stop, until one runs and swaps in an
            // empty queue.
            if (System.currentTimeMillis() - mTimeLastFrameConsumed > MJPEG_TIMEOUT_THRESHOLD) {
                BaseLogger.i("Video: timing out as a result of frames not being consumed");
                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        stop();
                    }
                });
            }
        } else {
            // The timer restarts on each successful offer, not when a consumer takes a frame.
            mTimeLastFrameConsumed = System.currentTimeMillis();
        }
    }

    /**
     * Replaces the current listener; the next onState call goes to the new one.
     */
    protected void bindListener(MjpegStreamListener listener) {
        mListener.set(listener);
    }

    @Override
    public void unbindListeners(StreamAdapter streamAdapter) {
        // The adapter argument is ignored; only the MJPEG listener is detached.
        mListener.set(new DummyMjpegStreamListener());
    }

    @Override
    public void unbindListeners(StreamAdapter streamAdapter, StreamListener streamListener) {
        // The StreamListener argument is ignored, because this class holds only an
        // MjpegStreamListener.
        unbindListeners(streamAdapter);
    }

    /**
     * This callback, onStateCantConnect and onStateStreamEnded notify the listener directly on the
     * caller's thread, with nothing posted.
     */
    protected void onStateConnecting() {
        mListener.get().onStateConnecting();
    }

    protected void onStateCantConnect() {
        mListener.get().onStateCantConnect();
    }

    protected void onStateStreamEnded() {
        mListener.get().onStateStreamEnded();
    }

    /**
     * The listener is notified at once on the calling thread, but mConnectionType is set later by
     * the runnable posted to the main thread. So getConnectionType can still return the previous
     * value while the listener runs.
     */
    protected void onStateConnected(final String connectionType) {
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mConnectionType = connectionType;
            }
        });
        mListener.get().onStateConnected(connectionType);
    }


    @Override
    public boolean isNull() {
        return false;
    }

    /**
     * This method and the endpoint and streamer-conversion calls below it are not available for
     * MJPEG and throw UnsupportedOperationException.
     */
    @Override
    public StreamProperties createDirectEndpoint() {
        throw new UnsupportedOperationException("createDirectEndpoint is not supported");
    }

    @Override
    public StreamProperties createVPNEndpoint() {
        throw new UnsupportedOperationException("createVPNEndpoint is not supported");
    }

    @Override
    public EndPointUrl endPointToUse() {
        throw new UnsupportedOperationException("endPointToUse is not supported");
    }

    @Override
    public boolean canDirectConnectionWork() {
        throw new UnsupportedOperationException("canDirectConnectionWork is not supported");
    }

    @Override
    public VideoStreamerStream toVideoStreamerStream(VideoStreamerStreamDelegate streamDelegate) {
        throw new UnsupportedOperationException("toVideoStreamerStream is not supported");
    }

    @Override
    public void setIsBeingHandedOff(boolean isBeingHandedOff) {
        // persist sets this through PersistentStreamPlayer, and cancelHandoff clears it. While it
        // is true, PersistentStreamPlayer.stop leaves this stream running.
        mIsBeingHandedOff = isBeingHandedOff;
    }

    @Override
    public boolean isBeingHandedOff() {
        return mIsBeingHandedOff;
    }

    @Override
    public boolean isStreamingDuringHandoff() {
        // Calls isStreaming, so in a subclass that does not override isStreaming this throws
        // NotImplementedException.
        return isBeingHandedOff() && isStreaming();
    }

    @Override
    public Identifier getIdentifier() {
        return mIdentifier;
    }

    public String getConnectionType() {
        return mConnectionType;
    }

    /**
     * The playback, audio, listener, adapter and output-surface calls from here on throw
     * UnsupportedOperationException, except supportsFullDuplex.
     */
    @Override
    public void playBack() {
        throw new UnsupportedOperationException("playBack is not supported");
    }

    @Override
    public void record() {
        throw new UnsupportedOperationException("record is not supported");
    }

    @Override
    public void pauseAudioPipelines() {
        throw new UnsupportedOperationException("pauseAudioPipelines is not supported");
    }

    @Override
    public void resumeAudioPipelines() {
        throw new UnsupportedOperationException("pauseAudioPipelines is not supported");
    }

    @Override
    public void pause() {
        throw new UnsupportedOperationException("pause is not supported");
    }

    @Override
    public void resume() {
        throw new UnsupportedOperationException("resume is not supported");
    }

    @Override
    public void setPlaybackRate(float rate, long frameTimeNs) {
        throw new UnsupportedOperationException("setPlaybackRate is not supported");
    }

    @Override
    public void setMicrophoneEnabled(boolean enabled) {
        throw new UnsupportedOperationException("setMicrophoneEnabled is not supported");
    }

    @Override
    public void setMicrophoneVolume(float volume) {
        throw new UnsupportedOperationException("setMicrophoneVolume is not supported");
    }

    @Override
    public void setSpeakerEnabled(boolean enabled) {
        throw new UnsupportedOperationException("setSpeakerEnabled is not supported");
    }

    @Override
    public boolean isMicrophoneEnabled() {
        throw new UnsupportedOperationException("isMicrophoneEnabled is not supported");
    }

    @Override
    public boolean isSpeakerEnabled() {
        throw new UnsupportedOperationException("isSpeakerEnabled is not supported");
    }

    @Override
    public boolean hasFullDuplexStarted() {
        throw new UnsupportedOperationException("hasFullDuplexStarted is not supported");
    }

    @Override
    public StreamEndpointEnum getStreamType() {
        throw new UnsupportedOperationException("getStreamType is not supported");
    }

    @Override
    public void setOutputSurface(Surface surface) {
        throw new UnsupportedOperationException("setOutputSurface is not supported");
    }

    @Override
    public boolean isStreaming() {
        // Subclasses must override this. Otherwise PersistentStreamPlayer.isStreaming, and through
        // it StreamHandoffHelper, gets NotImplementedException.
        throw new NotImplementedException("derived class should implement this method");
    }

    @Override
    public void setStreamListener(StreamListener observer) {
        throw new UnsupportedOperationException("setStreamListener is not supported");
    }

    @Override
    public void setPushToTalkListener(PushToTalkListener pushToTalkObserver) {
        throw new UnsupportedOperationException("setPushToTalkListener is not supported");
    }

    @Override
    public int getVPNForcedDelay() {
        throw new UnsupportedOperationException("getVPNForcedDelay is not supported");
    }

    @Override
    public void setStreamAdapter(StreamAdapter streamAdapter) {
        throw new UnsupportedOperationException("setStreamAdapter is not supported");
    }

    @Override
    public boolean supportsDownstreamAudio() {
        throw new UnsupportedOperationException("supportsDownstreamAudio is not supported");
    }

    @Override
    public boolean supportsUpstreamAudio() {
        throw new UnsupportedOperationException("supportsUpstreamAudio is not supported");
    }

    @Override
    public boolean supportsFullDuplex() {
        // Unlike supportsDownstreamAudio and supportsUpstreamAudio, this returns an answer instead
        // of throwing.
        return false;
    }

    @Override
    public boolean startDownstreamAudioMuted() {
        throw new UnsupportedOperationException("startDownstreamAudioMuted is not supported");
    }

}
