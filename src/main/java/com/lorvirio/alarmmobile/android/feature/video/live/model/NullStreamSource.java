/*
 * Null object for StreamSource. Every query except getIdentifier returns false, 0, NONE or null,
 * and every void method does nothing, so a holder such as PersistentStreamPlayer can drop a real
 * stream and keep calling through. isNull returning true is how callers tell it apart from a real
 * stream.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model;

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

public class NullStreamSource implements StreamSource {
    @Override
    public StreamEndpointEnum getStreamType() {
        return StreamEndpointEnum.NONE;
    }

    @Override
    public Identifier getIdentifier() {
        // Builds a new Identifier on each call from this class's simple name. After
        // PersistentStreamPlayer nullifies its source, getIdentifier and the related log lines
        // name this class instead of the old stream.
        return new Identifier<String>(NullStreamSource.class.getSimpleName(), "");
    }

    @Override
    public boolean isNull() {
        // The only method here that returns true. PersistentStreamPlayer.nullifyStream checks it
        // to avoid replacing a source that is already null.
        return true;
    }

    @Override
    public boolean canDirectConnectionWork() {
        return false;
    }

    @Override
    public StreamProperties createDirectEndpoint() {
        // These endpoint and streamer getters return null instead of throwing, so callers must
        // check isNull or the result before using it.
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
    public VideoStreamerStream toVideoStreamerStream(VideoStreamerStreamDelegate streamDelegate) {
        return null;
    }

    @Override
    public void record() { }

    @Override
    public boolean isMicrophoneEnabled() {
        return false;
    }

    @Override
    public void playBack() { }

    @Override
    public void pauseAudioPipelines() { }

    @Override
    public void resumeAudioPipelines() { }

    @Override
    public void pause() { }

    @Override
    public void resume() { }

    @Override
    public void setPlaybackRate(float rate, long frameTimeNs) { }

    @Override
    public void setMicrophoneEnabled(final boolean enabled) { }

    @Override
    public void setMicrophoneVolume(float volume) { }

    @Override
    public void setSpeakerEnabled(final boolean enabled) { }

    @Override
    public boolean isSpeakerEnabled() {
        return false;
    }

    @Override
    public boolean hasFullDuplexStarted() {
        return false;
    }

    @Override
    public boolean isBeingHandedOff() {
        // Always false, so PersistentStreamPlayer.stop on a nullified player takes the non-handoff
        // branch and reaches this class's empty stop.
        return false;
    }

    @Override
    public boolean isStreamingDuringHandoff() {
        return false;
    }

    @Override
    public void setIsBeingHandedOff(boolean handingOff) { }

    @Override
    public void setOutputSurface(Surface surface) { }

    @Override
    public void play() { }

    @Override
    public void stop() { }

    @Override
    public boolean isStreaming() {
        // Never streaming, so StreamHandoffHelper refuses to register a player that holds this
        // source.
        return false;
    }

    @Override
    public void setStreamListener(StreamListener observer) { }

    @Override
    public void setPushToTalkListener(PushToTalkListener pushToTalkObserver) { }

    @Override
    public int getVPNForcedDelay() {
        return 0;
    }

    @Override
    public void unbindListeners(StreamAdapter adapter) { }

    @Override
    public void unbindListeners(StreamAdapter streamAdapter, StreamListener newObserver) { }

    @Override
    public void setStreamAdapter(StreamAdapter newSurfaceAdapter) { }

    @Override
    public boolean supportsDownstreamAudio() {
        return false;
    }

    @Override
    public boolean supportsUpstreamAudio() {
        return false;
    }

    @Override
    public boolean supportsFullDuplex() {
        return false;
    }

    @Override
    public boolean startDownstreamAudioMuted() {
        return false;
    }
}
