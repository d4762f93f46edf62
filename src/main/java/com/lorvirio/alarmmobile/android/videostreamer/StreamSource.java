/*
 * Declares what every stream source offers callers: lifecycle control (play, stop, pause, resume),
 * handoff state, binding and unbinding of adapter and listeners, two-way audio control and
 * playback rate. It extends StreamProperties, so any source also exposes its own configuration.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

import android.annotation.TargetApi;
import android.view.Surface;

public interface StreamSource extends StreamProperties
{
	public StreamEndpointEnum getStreamType();
	public void setStreamAdapter(StreamAdapter streamAdapter);
	public void setStreamListener(StreamListener streamListener);
	public boolean isStreaming();
	public boolean isBeingHandedOff();
	public boolean isStreamingDuringHandoff();
    public void setIsBeingHandedOff(boolean isBeingHandedOff);
	public void play();
	public void stop();
	public void pause();
	public void resume();
	public boolean isNull();
	/**
	 * Replacing the output surface is marked for API level 23 and above.
	 */
	@TargetApi(23)
	public void setOutputSurface(Surface surface);
	public void unbindListeners(StreamAdapter adapter, StreamListener listener);
	public void unbindListeners(StreamAdapter adapter);
    public void setPushToTalkListener(PushToTalkListener pushToTalkListener);
    public void setSpeakerEnabled(boolean on);
    public void setMicrophoneEnabled(boolean on);
    public void setMicrophoneVolume(float level);
    public boolean isMicrophoneEnabled();
    public boolean isSpeakerEnabled();
    public boolean hasFullDuplexStarted();
    public void record();
    public void playBack();
    public void pauseAudioPipelines();
    public void resumeAudioPipelines();
    /**
     * The rate is paired with a target start time, so a rate change can be tied to a playback
     * position.
     */
    public void setPlaybackRate(float rate, long targetStartTime);
}
