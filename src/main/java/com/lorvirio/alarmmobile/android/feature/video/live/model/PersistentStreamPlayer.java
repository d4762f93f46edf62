/*
 * Wraps a swappable StreamSource and forwards most StreamSource calls to it, so one player object
 * can hand off or drop the stream behind it. stop and persist replace the wrapped source with a
 * NullStreamSource. persist first copies this player around the same source and marks that source
 * as being handed off, so the copy's stop leaves the stream running until cancelHandoff clears the
 * flag. The endpoint, VPN-delay and streamer-conversion methods are answered here with null, false
 * or 0 and are not forwarded.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model;

import android.content.Context;
import android.view.Surface;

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

public class PersistentStreamPlayer implements StreamSource {
    /**
     * The wrapped source. stop and persist replace it with a NullStreamSource, and init can
     * replace it at any time.
     */
    protected StreamSource mStreamSource;

    public PersistentStreamPlayer() {
        init(new NullStreamSource());
    }

    public PersistentStreamPlayer(StreamSource streamSource) {
        init(streamSource);
    }

    /**
     * Swaps the source without stopping the previous one.
     */
    public void init(StreamSource streamSource) {
        mStreamSource = streamSource;
    }

    @Override
    public boolean isNull() {
        return mStreamSource.isNull();
    }

    @Override
    public void unbindListeners(StreamAdapter streamAdapter) {
        // Forwards a null StreamListener; MjpegStream ignores that second argument.
        unbindListeners(streamAdapter, null);
    }

    @Override
    public void unbindListeners(StreamAdapter streamAdapter, StreamListener newObservers) {
        mStreamSource.unbindListeners(streamAdapter, newObservers);
    }

    @Override
    public void play() {
        mStreamSource.play();
    }

    @Override
    public void stop() {
        // The handoff flag is read from the wrapped source, so it follows the stream into the copy
        // that persist makes.
        if (isBeingHandedOff()) {
            // leave the backend stream source running and let the next handler deal with stopping (or not!) it
            nullifyStream();
        } else {
            // The source must be stopped before it is dropped, because after nullifyStream this
            // player can no longer reach it.
            mStreamSource.stop();
            nullifyStream();
        }
    }

    private void nullifyStream() {
        // Returns early when the source is already null, so repeated stop calls do not replace it
        // or log again.
        if (mStreamSource.isNull()) {
            return;
        }

        // Logged before the swap, so the identifier shown is the old stream's.
        BaseLogger.d("Nullifying stream source: " + getIdentifier());
        mStreamSource = new NullStreamSource();
    }

    /**
     * Clearing the flag first makes stop take the branch that really stops the source instead of
     * only dropping it.
     */
    public void cancelHandoff() {
        setIsBeingHandedOff(false);
        stop();
    }

    @Override
    public void playBack() {
        mStreamSource.playBack();
    }

    @Override
    public void record() {
        mStreamSource.record();
    }

    @Override
    public void pauseAudioPipelines() {
        mStreamSource.pauseAudioPipelines();
    }

    @Override
    public void resumeAudioPipelines() {
        mStreamSource.resumeAudioPipelines();
    }

    @Override
    public void pause() {
        mStreamSource.pause();
    }

    @Override
    public void resume() {
        mStreamSource.resume();
    }

    @Override
    public void setPlaybackRate(float rate, long frameTimeNs) {
        mStreamSource.setPlaybackRate(rate, frameTimeNs);
    }

    @Override
    public void setMicrophoneEnabled(final boolean enabled) {
        mStreamSource.setMicrophoneEnabled(enabled);
    }

    @Override
    public void setMicrophoneVolume(float volume) {
        mStreamSource.setMicrophoneVolume(volume);
    }

    @Override
    public void setSpeakerEnabled(final boolean enabled) {
        mStreamSource.setSpeakerEnabled(enabled);
    }

    @Override
    public boolean isMicrophoneEnabled() {
        return mStreamSource.isMicrophoneEnabled();
    }

    @Override
    public boolean isSpeakerEnabled() {
        return mStreamSource.isSpeakerEnabled();
    }

    @Override
    public boolean hasFullDuplexStarted() {
        return mStreamSource.hasFullDuplexStarted();
    }

    @Override
    public StreamEndpointEnum getStreamType() {
        return mStreamSource.getStreamType();
    }

    @Override
    public void setOutputSurface(final Surface surface) {
        mStreamSource.setOutputSurface(surface);
    }

    @Override
    public boolean isStreaming() {
        return mStreamSource.isStreaming();
    }

    @Override
    public Identifier getIdentifier() {
        return mStreamSource.getIdentifier();
    }

    @Override
    public void setStreamListener(StreamListener observer) {
        mStreamSource.setStreamListener(observer);
    }

    @Override
    public void setPushToTalkListener(PushToTalkListener pushToTalkObserver) {
        mStreamSource.setPushToTalkListener(pushToTalkObserver);
    }

    @Override
    public void setStreamAdapter(StreamAdapter streamAdapter) {
        mStreamSource.setStreamAdapter(streamAdapter);
    }

    @Override
    public boolean supportsDownstreamAudio() {
        return mStreamSource.supportsDownstreamAudio();
    }

    @Override
    public boolean supportsUpstreamAudio() {
        return mStreamSource.supportsUpstreamAudio();
    }

    @Override
    public boolean supportsFullDuplex() {
        return mStreamSource.supportsFullDuplex();
    }

    @Override
    public boolean startDownstreamAudioMuted() {
        return mStreamSource.startDownstreamAudioMuted();
    }

    @Override
    public boolean canDirectConnectionWork() {
        // Not forwarded: this wrapper always reports no direct connection and null endpoints,
        // whatever the wrapped source would say.
        return false;
    }

    @Override
    public StreamProperties createDirectEndpoint() {
        return null;
    }

    @Override
    public StreamProperties createVPNEndpoint() {
        return null;
    }

    @Override
    public EndPointUrl endPointToUse() {
        return null;
    }

    @Override
    public int getVPNForcedDelay() {
        return 0;
    }

    @Override
    public void setIsBeingHandedOff(boolean isBeingHandedOff) {
        mStreamSource.setIsBeingHandedOff(isBeingHandedOff);
    }

    @Override
    public boolean isBeingHandedOff() {
        return mStreamSource.isBeingHandedOff();
    }

    @Override
    public boolean isStreamingDuringHandoff() {
        return mStreamSource.isStreamingDuringHandoff();
    }

    @Override
    public VideoStreamerStream toVideoStreamerStream(VideoStreamerStreamDelegate streamDelegate) {
        // Also not forwarded; this returns null even when the wrapped source supports the
        // conversion.
        return null;
    }

    public StreamSource getStreamSource() {
        return mStreamSource;
    }

    public PersistentStreamPlayer persist(final Context context) {
        return persist(context, null);
    }

    public PersistentStreamPlayer persist(final Context context,
                                          StreamListener streamListenerToNull) {
        // The copy must be taken before nullifyStream below replaces mStreamSource, so that the
        // copy keeps the original source.
        PersistentStreamPlayer persistentStreamPlayer = copyPersistentPlayer();
        // Set on the shared source, so the copy sees isBeingHandedOff as true and its stop will
        // not end the stream.
        mStreamSource.setIsBeingHandedOff(true);
        // Detaches listeners from the shared source while this player still holds it. It passes a
        // DummySurfaceAdapter built from the context, and streamListenerToNull, which is null when
        // the one-argument overload is used.
        unbindListeners(new DummySurfaceAdapter(context), streamListenerToNull);
        // Drops only this player's reference; the source keeps running for the copy.
        nullifyStream();
        BaseLogger.d("Persisting stream " + persistentStreamPlayer.getIdentifier());
        return persistentStreamPlayer;
    }

    protected PersistentStreamPlayer copyPersistentPlayer() {
        // Subclasses override this so that persist returns a player of their own type.
        return new PersistentStreamPlayer(mStreamSource);
    }

}
