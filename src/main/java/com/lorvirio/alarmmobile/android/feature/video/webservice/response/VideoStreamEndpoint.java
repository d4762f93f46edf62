/*
 * Pairs a stream's protocol type with three slots of protocol-specific data: RTSP, SRTP and SIP.
 * Each slot is null until it is set. Nothing here checks that the filled slot matches the type, so
 * a getter returns null for any slot the parser left empty.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamProtocolEnum;

public class VideoStreamEndpoint
{
    /**
     * Null until setStreamType is called; no default protocol is assumed.
     */
    private StreamProtocolEnum mStreamType;
    private RtspStreamEndpoint mRtspProperties;
    private SrtpStreamEndpoint mSrtpProperties;
    private SipStreamEndpoint mSipProperties;

    public StreamProtocolEnum getStreamType()
    {
        return mStreamType;
    }

    public void setStreamType(StreamProtocolEnum streamType)
    {
        this.mStreamType = streamType;
    }

    public RtspStreamEndpoint getRtspProperties() {
        return mRtspProperties;
    }

    /**
     * Replaces any earlier RTSP data. Setting one slot does not clear the others.
     */
    public void setRtspProperties(RtspStreamEndpoint mRtspProperties) {
        this.mRtspProperties = mRtspProperties;
    }

    public SrtpStreamEndpoint getSrtpProperties() {
        return mSrtpProperties;
    }

    public void setSrtpProperties(SrtpStreamEndpoint mSrtpProperties) {
        this.mSrtpProperties = mSrtpProperties;
    }

    public SipStreamEndpoint getSipProperties() {
        return mSipProperties;
    }

    public void setSipProperties(SipStreamEndpoint mSipProperties) {
        this.mSipProperties = mSipProperties;
    }
}
