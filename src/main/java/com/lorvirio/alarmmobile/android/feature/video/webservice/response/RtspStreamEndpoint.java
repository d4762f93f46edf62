/*
 * Holds an RTSP stream's URL, its downstream-audio flag and its buffer time, filled in by setters.
 * It converts them into RtspStreamProperties for the streamer. Both conversions build the same
 * EndPointUrl: type VPN, the URL rewritten by StreamerUtils.getRtspshUrl, and the buffer in
 * milliseconds. They differ only in whether the audio flag and aspect ratio are passed.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

import com.lorvirio.alarmmobile.android.videostreamer.EndPointUrl;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.RtspStreamProperties;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;
import com.lorvirio.alarmmobile.android.videostreamer.StreamerUtils;

public class RtspStreamEndpoint {
    /**
     * Raw URL as set; it is rewritten only when properties are built, so getRtspUrl returns it
     * unchanged.
     */
    private String mRtspUrl;
    private boolean mCameraSupportsDownstreamAudio;
    /**
     * Buffer length in milliseconds, 0 unless set, passed straight into the EndPointUrl.
     */
    private int mBufferForMobileRtspStreamingInMs;

    public String getRtspUrl() {
        return mRtspUrl;
    }

    public void setRtspUrl(String rtspUrl) {
        this.mRtspUrl = rtspUrl;
    }

    public boolean cameraSupportsDownstreamAudio() {
        return mCameraSupportsDownstreamAudio;
    }

    public void setCameraSupportsDownstreamAudio(boolean cameraSupportsDownstreamAudio) {
        this.mCameraSupportsDownstreamAudio = cameraSupportsDownstreamAudio;
    }

    public int getBufferForMobileRtspStreamingInMs() {
        return mBufferForMobileRtspStreamingInMs;
    }

    public void setBufferForMobileRtspStreamingInMs(int bufferForMobileRtspStreamingInMs) {
        this.mBufferForMobileRtspStreamingInMs = bufferForMobileRtspStreamingInMs;
    }

    /**
     * Live-view variant: passes the audio flag and the caller's aspect ratio along with the
     * endpoint and the source identifier. A null rtsp URL is handed to getRtspshUrl as is.
     */
    public RtspStreamProperties toStreamProperties(float aspectRatio, Identifier source) {
        return new RtspStreamProperties(cameraSupportsDownstreamAudio(), aspectRatio,
                new EndPointUrl(
                        StreamEndpointEnum.VPN,
                        StreamerUtils.getRtspshUrl(getRtspUrl()),
                        getBufferForMobileRtspStreamingInMs()
                ),
                source);
    }

    /**
     * Continuous-recording variant: uses the shorter constructor with no audio flag or aspect
     * ratio and leaves those to it. The endpoint is built exactly as in toStreamProperties.
     */
    public RtspStreamProperties toContinuousRecordingStreamProperties(Identifier source) {
        return new RtspStreamProperties(
                new EndPointUrl(
                        StreamEndpointEnum.VPN,
                        StreamerUtils.getRtspshUrl(getRtspUrl()),
                        getBufferForMobileRtspStreamingInMs()
                ),
                source);
    }
}
