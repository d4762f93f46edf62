package com.lorvirio.alarmmobile.android.feature.video.live.util;

import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.StreamAnalyticsListener;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

/**
 * Base listener. It writes debug lines for every stream event and sends analytics only for the
 * direct-connection outcome. The playback load and lifecycle hooks are left empty for subclasses
 * to extend, so overrides should call super to keep the debug lines.
 */
public class StreamAnalyticsLogger implements StreamAnalyticsListener {
    @Override
    public void onStreamSwitchToDirectSucceeded(StreamEndpointEnum stream, Identifier uuid) {
        BaseLogger.d(String.format("%s: rtsp stream switched to Direct from: %s", uuid, stream.getStr()));

        ADCAnalyticsUtilsActions.logVideoRtspDirectConnection(stream.getStr());
    }

    @Override
    public void onDirectStreamFailed(Identifier uuid) {
        BaseLogger.d(String.format("%s: direct rtsp stream failed", uuid));

        ADCAnalyticsUtilsActions.logVideoRtspDirectConnection("Failed");
    }

    @Override
    public void onVpnForcedDelaySingleStreamSucceeded(StreamEndpointEnum stream, Identifier uuid) {
        BaseLogger.d(String.format("%s: %s rtsp stream succeeded first using VPN forced delay", uuid, stream.getStr()));
    }

    @Override
    public void onVpnForcedDelaySingleStreamFailed(StreamEndpointEnum stream, Identifier uuid) {
        BaseLogger.d(String.format("%s: %s rtsp stream failed using VPN forced delay", uuid, stream.getStr()));
    }

    /**
     * Example: an endpoint string of "VPN" with succeeded false gives "VPN-Failed". The endpoint
     * text is put in through %s, so a literal % in it is not read as a format code.
     */
    String getVpnForcedDelayConnectionResult(StreamEndpointEnum stream, boolean succeeded) {
        // Format is "<endpoint>-Succeeded" or "<endpoint>-Failed"
        String sourceString = "%s-";
        String successOrFailString = (succeeded)? "Succeeded" : "Failed";
        return String.format(sourceString + successOrFailString, stream.getStr());
    }

    @Override
    public void logStartPlaybackLoad(Identifier uuid, StreamEndpointEnum stream) {
        // not logged at this level, but can be logged by dedicated loggers that are children of this class
    }

    @Override
    public void logEndPlaybackLoad(Identifier uuid, boolean success, StreamEndpointEnum stream) {
        // not logged at this level, but can be logged by dedicated loggers that are children of this class
    }

    /**
     * This passes the enum itself, not getStr(), so its toString value appears in the log.
     */
    @Override
    public void onStreamStart(Identifier uuid, StreamEndpointEnum stream) {
        BaseLogger.d(String.format("%s: %s rtsp stream started", uuid, stream));

        // not logged at this level, but can be logged by dedicated loggers that are children of this class
    }

    @Override
    public void onStreamEnd(Identifier uuid, boolean isActivelyStreaming, StreamEndpointEnum stream) {
        BaseLogger.d(String.format("%s: %s rtsp stream ended - %s", uuid, stream, isActivelyStreaming ? "Currently Streaming" : "Not Streaming"));

        // not logged at this level, but can be logged by dedicated loggers that are children of this class
    }

    @Override
    public void onStreamPause(Identifier uuid, StreamEndpointEnum stream) {
        BaseLogger.d(String.format("%s: %s rtsp stream paused", uuid, stream));

        // not logged at this level, but can be logged by dedicated loggers that are children of this class
    }

    @Override
    public void onStreamResume(Identifier uuid, StreamEndpointEnum stream) {
        BaseLogger.d(String.format("%s: %s rtsp stream resumed", uuid, stream));

        // not logged at this level, but can be logged by dedicated loggers that are children of this class
    }

    @Override
    public void onStreamStop(Identifier uuid, boolean isActivelyStreaming, StreamEndpointEnum stream) {
        BaseLogger.d(String.format("%s: %s rtsp stream stopped - %s", uuid, stream, isActivelyStreaming ? "Currently Streaming" : "Not Streaming"));

        // not logged at this level, but can be logged by dedicated loggers that are children of this class
    }
}
