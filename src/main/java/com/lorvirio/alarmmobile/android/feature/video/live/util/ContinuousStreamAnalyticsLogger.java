/*
 * Turns stream lifecycle callbacks into analytics events for continuous-recording playback, on top
 * of the debug line the parent writes for each callback. Each override calls the parent first and
 * then adds its own analytics step. Load-time and stream-duration timers are only started and
 * stopped for identifiers whose type is SD card recording. VPN and direct load timers are tracked
 * with separate flags guarded by one shared lock, so an end call only closes a timer that a start
 * call opened. The static helpers send standalone onboard continuous-video events and need no
 * instance.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingPlaybackType;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.videostreamer.GStreamerError;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;

import java.util.HashMap;
import java.util.Map;

public class ContinuousStreamAnalyticsLogger extends StreamAnalyticsLogger {
    /**
     * Set when a VPN load timer is started and cleared by the next VPN end call, so that end call
     * knows whether there is a timer to close.
     */
    private boolean mIsVPNStreamLoading = false;
    private boolean mIsDirectStreamLoading = false;

    /**
     * Guards reads and writes of both loading flags; the analytics timer start call itself runs
     * outside this lock.
     */
    private final Object mLoggerLock = new Object();
    private final Context mContext;

    public ContinuousStreamAnalyticsLogger(Context context) {
        mContext = context;
    }

    @Override
    public void onVpnForcedDelaySingleStreamSucceeded(StreamEndpointEnum stream, Identifier uuid) {
        super.onVpnForcedDelaySingleStreamSucceeded(stream, uuid);

        // The parent only writes a debug line; this sends the endpoint string followed by
        // "-Succeeded" to the continuous-recording connection result event.
        ADCAnalyticsUtilsActions.logDirectConnectionResultForContinuousRecording(getVpnForcedDelayConnectionResult(stream, true));
    }

    @Override
    public void onVpnForcedDelaySingleStreamFailed(StreamEndpointEnum stream, Identifier uuid) {
        super.onVpnForcedDelaySingleStreamFailed(stream, uuid);

        ADCAnalyticsUtilsActions.logDirectConnectionResultForContinuousRecording(getVpnForcedDelayConnectionResult(stream, false));
    }

    @Override
    public void onStreamStart(Identifier uuid, StreamEndpointEnum stream) {
        super.onStreamStart(uuid, stream);

        // Start and resume both open the duration timer, while pause, stop and end close it, so
        // time spent paused is not counted.
        logSDStartStreamDuration(uuid);
    }

    @Override
    public void onStreamPause(Identifier uuid, StreamEndpointEnum stream) {
        super.onStreamPause(uuid, stream);

        // A pause is always passed as actively streaming, so for SD card streams it closes the
        // duration timer unconditionally.
        logSDEndStreamDuration(uuid, true);
    }

    @Override
    public void onStreamResume(Identifier uuid, StreamEndpointEnum stream) {
        super.onStreamResume(uuid, stream);

        logSDStartStreamDuration(uuid);
    }

    @Override
    public void onStreamStop(Identifier uuid, boolean isActivelyStreaming, StreamEndpointEnum stream) {
        super.onStreamStop(uuid, isActivelyStreaming, stream);

        // The timer is only ended when isActivelyStreaming is true; otherwise no duration is sent
        // for this stop.
        logSDEndStreamDuration(uuid, isActivelyStreaming);
    }

    @Override
    public void onStreamEnd(Identifier uuid, boolean isActivelyStreaming, StreamEndpointEnum stream) {
        super.onStreamEnd(uuid, isActivelyStreaming, stream);

        logSDEndStreamDuration(uuid, isActivelyStreaming);
    }

    /**
     * Sends an onboard continuous-video event with the speed as a string property, e.g. speed 2 is
     * sent as "2".
     */
    public static void logSDEventAndSpeed(int speed, String event) {
        Map<String, String> eventProps = new HashMap<>();
        eventProps.put("Speed", Integer.toString(speed));
        ADCAnalyticsUtilsActions.feature("Continuous Video", "Onboard", event, eventProps);
    }

    public static void logInteraction(int type, String interaction) {
        ADCAnalyticsUtilsActions.trackContinuousOnboardVideoInteraction(type, interaction);
    }

    public static void logCalendarDoneClicked(String recordedDates) {
        ADCAnalyticsUtilsActions.trackContinuousOnboardVideoCalendar(recordedDates);
    }

    public static void logEventForLocation(String location, String event) {
        ADCAnalyticsUtilsActions.feature("Continuous Video", location, event);
    }

    /**
     * Packs the error's source, message and debug text plus the speed into a single "Video Error"
     * event.
     */
    public static void logSDStreamError(GStreamerError streamError, int speed) {
        Map<String, String> eventProps = new HashMap<>();
        eventProps.put("Source", streamError.getSource());
        eventProps.put("Message", streamError.getMessage());
        eventProps.put("Debug Info", streamError.getDebug());
        eventProps.put("Speed", Integer.toString(speed));

        ADCAnalyticsUtilsActions.feature("Continuous Video", "Onboard", "Video Error", eventProps);
    }

    @Override
    public void logStartPlaybackLoad(Identifier uuid, StreamEndpointEnum stream) {
        // Endpoints other than VPN and DIRECT fall through the switch with no timer started and no
        // flag changed.
        if (isSDCardStream(uuid)) {
            switch (stream) {
                case VPN:
                    synchronized (mLoggerLock) {
                        mIsVPNStreamLoading = true;
                    }
                    ADCAnalyticsUtilsActions.startTimeEventPlaybackLoad(mContext, "Playback VPN Loading Time");
                    break;
                case DIRECT:
                    synchronized (mLoggerLock) {
                        mIsDirectStreamLoading = true;
                    }
                    ADCAnalyticsUtilsActions.startTimeEventPlaybackLoad(mContext, "Playback Direct Loading Time");
                    break;
            }
        }
    }

    @Override
    public void logEndPlaybackLoad(Identifier uuid, boolean success, StreamEndpointEnum stream) {
        if (isSDCardStream(uuid)) {
            switch (stream) {
                case VPN:
                    synchronized (mLoggerLock) {
                        // Reading and clearing the flag under one lock means a repeated end call
                        // finds false and ends nothing, e.g. start, end, end closes the VPN timer
                        // only once.
                        logEndPlaybackLoadIfLoading(success, "Playback VPN Loading Time", mIsVPNStreamLoading);
                        mIsVPNStreamLoading = false;
                    }
                    break;
                case DIRECT:
                    synchronized (mLoggerLock) {
                        logEndPlaybackLoadIfLoading(success, "Playback Direct Loading Time", mIsDirectStreamLoading);
                        mIsDirectStreamLoading = false;
                    }
                    break;
            }
        }
    }

    // Only ends the timer when a matching start was logged
    private void logEndPlaybackLoadIfLoading(boolean success, String eventName, boolean isLoading) {
        if (isLoading) {
            ADCAnalyticsUtilsActions.endTimeEventPlaybackLoad(eventName, success);
        }
    }

    private void logSDStartStreamDuration(Identifier uuid) {
        if (isSDCardStream(uuid)) {
            ADCAnalyticsUtilsActions.startTimeEvent_eventName("Playback Stream Duration", "Continuous Video", "Onboard", mContext);
        }
    }

    private void logSDEndStreamDuration(Identifier uuid, boolean isActivelyStreaming) {
        if (isSDCardStream(uuid) && isActivelyStreaming) {
            ADCAnalyticsUtilsActions.endTimeEvent_eventName("Playback Stream Duration");
        }
    }

    private boolean isSDCardStream(Identifier uuid) {
        // Any other playback type skips both the load timers and the duration timer in this class.
        return uuid.type == ContinuousRecordingPlaybackType.SD_CARD_RECORDING;
    }
}
