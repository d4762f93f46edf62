/*
 * Wraps the forced-delay VPN proxy stream so that two-way audio calls reach the inner stream that
 * is active at the moment, and audio-state events from both inner streams reach one outer
 * push-to-talk listener. The static factory builds this proxy only when the properties report that
 * a direct connection can work. Otherwise it returns a plain stream that still gets the
 * push-to-talk listener. Setup runs in a fixed order: listeners are set, GStreamer is initialized,
 * createStream builds the direct and VPN inner streams and registers this proxy on both, and then
 * MediaCodec is initialized.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

import android.content.Context;


/**
 * Proxy stream that routes based on VPN status and then delays. This version hooks up to two-way audio features
 */
public class StreamProxyVpnForcedDelay2wa extends StreamProxyVpnForcedDelay implements PushToTalkListener
{
    /**
     * If a direct connection can work, creates a forced-delay VPN proxy stream. Else, creates a plain stream.
     * @param pushToTalkListener The stream callback to hook up.
     * @param handler To run delayed callbacks
     * @return A new stream object
     */
    public static Stream createDirectStreamVpnForcedDelay2wa(Context context, StreamProperties props, StreamListener streamListener, StreamAdapter streamAdapter, PushToTalkListener pushToTalkListener, MainThreadHandler handler, StreamAnalyticsListener analyticsListener)
    {
        // When canDirectConnectionWork() is false, no proxy or handler is involved: the plain
        // stream gets the same listeners, adapter and analytics listener directly.
        return props.canDirectConnectionWork() ? createStreamProxyVpnForcedDelay2wa(context, props, streamListener, streamAdapter, pushToTalkListener, handler, analyticsListener) : Stream.createStream(context, props, streamListener, streamAdapter, pushToTalkListener, analyticsListener);
    }

    private static StreamProxyVpnForcedDelay2wa createStreamProxyVpnForcedDelay2wa(Context context, StreamProperties props, StreamListener streamListener, StreamAdapter streamAdapter, PushToTalkListener pushToTalkListener, MainThreadHandler handler, StreamAnalyticsListener analyticsListener)
    {
        // The proxy always starts on the DIRECT endpoint, and its forced delay comes from the same
        // properties object that is later passed to createStream.
        final StreamProxyVpnForcedDelay2wa stream = new StreamProxyVpnForcedDelay2wa(StreamEndpointEnum.DIRECT, props.getVPNForcedDelay(),handler, props, analyticsListener);
        stream.setStreamListener(streamListener);
        stream.setStreamAdapter(streamAdapter);
        // The outer listener is stored before createStream runs; createStream then makes this
        // proxy the inner streams' listener, so their events pass through the onSpeakerEnabled and
        // onMicrophoneEnabled relays below.
        stream.setPushToTalkListener(pushToTalkListener);
        stream.initGStreamer(context);
        stream.createStream(props);
        stream.initMediaCodec();
        return stream;
    }

    private StreamProxyVpnForcedDelay2wa(StreamEndpointEnum initialStreamType, int vpnDelay, MainThreadHandler uiHandler, StreamProperties props, StreamAnalyticsListener streamAnalyticsListener)
    {
        super(initialStreamType,vpnDelay, uiHandler, props,streamAnalyticsListener);
    }

    @Override
    public void createStream(StreamProperties props)
    {
        // The superclass call must come first because the next two lines use mDirectStream and
        // mVPNStream, which it sets up.
        super.createStream(props);

        // Both inner streams report to this proxy, not to the outer listener, so audio events from
        // either route arrive at a single place.
        mDirectStream.setPushToTalkListener(this);
        mVPNStream.setPushToTalkListener(this);
    }

    @Override
    public void setSpeakerEnabled(boolean on)
    {
        if (AlarmVideoLogger.isDebug()) {log("setSpeakerEnabled");}

        // This call and the two-way audio calls below act only on the stream that mCurrentStream
        // holds at the time of the call, so a state set here applies to that route only.
        mCurrentStream.get().setSpeakerEnabled(on);
    }

    @Override
    public void setMicrophoneEnabled(boolean on)
    {
        if (AlarmVideoLogger.isDebug()) {log("setMicrophoneEnabled");}

        mCurrentStream.get().setMicrophoneEnabled(on);
    }

    @Override
    public void setMicrophoneVolume(float level)
    {
        if (AlarmVideoLogger.isDebug()) {log("setMicrophoneVolume volume: " + level);}

        mCurrentStream.get().setMicrophoneVolume(level);
    }

    @Override
    public boolean isMicrophoneEnabled()
    {
        if (AlarmVideoLogger.isDebug()) {log("isMicrophoneEnabled");}

        return mCurrentStream.get().isMicrophoneEnabled();
    }

    @Override
    public boolean isSpeakerEnabled()
    {
        if (AlarmVideoLogger.isDebug()) {log("isSpeakerEnabled");}

        return mCurrentStream.get().isSpeakerEnabled();
    }

    @Override
    public boolean hasFullDuplexStarted()
    {
        if (AlarmVideoLogger.isDebug()) {log("hasFullDuplexStarted");}

        return mCurrentStream.get().hasFullDuplexStarted();
    }

    @Override
    public void record()
    {
        if (AlarmVideoLogger.isDebug()) {log("record");}

        mCurrentStream.get().record();
    }

    @Override
    public void playBack()
    {
        if (AlarmVideoLogger.isDebug()) {log("playBack");}

        mCurrentStream.get().playBack();
    }

    @Override
    public void pauseAudioPipelines()
    {
        if (AlarmVideoLogger.isDebug()) {log("pauseAudioPipelines");}

        mCurrentStream.get().pauseAudioPipelines();
    }

    @Override
    public void resumeAudioPipelines()
    {
        if (AlarmVideoLogger.isDebug()) {log("resumeAudioPipelines");}

        mCurrentStream.get().resumeAudioPipelines();
    }

    @Override
    public void onSpeakerEnabled(boolean on)
    {
        if (AlarmVideoLogger.isDebug()) {log("onSpeakerEnabled");}

        // Relays an inner stream's speaker event to mPttListener unchanged, whichever route raised
        // it.
        mPttListener.onSpeakerEnabled(on);
    }

    @Override
    public void onMicrophoneEnabled(boolean on)
    {
        if (AlarmVideoLogger.isDebug()) {log("onMicrophoneEnabled");}

        mPttListener.onMicrophoneEnabled(on);
    }
}
