/*
 * Builds the request for a playback stream of one device's continuous recording between a start
 * and an end time. The optional resolution and quality are added only when non-null. The recording
 * device kind is always added. The reply is parsed by GetContinuousRecordingStreamResponseParser
 * into GetContinuousRecordingStreamResponse.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.CameraResolutionEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser.GetContinuousRecordingStreamResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.GetContinuousRecordingStreamResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetContinuousRecordingStreamRequest extends BaseDeviceIdTokenRequest<GetContinuousRecordingStreamResponse>
{
    /**
     * resolution is a raw string sent as is, while quality is an enum turned into text through
     * getStringValue.
     */
    public GetContinuousRecordingStreamRequest(final int customerId,
                                               final int deviceId,
                                               final String startTimeUtc,
                                               final String endTimeUtc,
                                               final String resolution,
                                               final CameraResolutionEnum quality,
                                               final ContinuousVideoDeviceEnum recordingDevice)
    {
        super(customerId, deviceId);

        setPostData("StartTimeUtc", startTimeUtc);
        setPostData("EndTimeUtc", endTimeUtc);
        // A null resolution leaves the Resolution field out entirely rather than sending an empty
        // value.
        if (resolution != null)
        {
            setPostData("Resolution", resolution);
        }
        // The null check keeps getStringValue from being called on a missing quality, which would
        // throw NullPointerException.
        if (quality != null)
        {
            setPostData("Quality", quality.getStringValue());
        }
        // Unlike the two optional values, recordingDevice is not null-checked, so a null device
        // kind throws NullPointerException here.
        setPostData("ForDevice", recordingDevice.getStringValue());
    }

    @Override
    protected String getAction()
    {
        return "GetContinuousRecordingStream";
    }

    @Override
    protected GetContinuousRecordingStreamResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return (GetContinuousRecordingStreamResponse) new GetContinuousRecordingStreamResponseParser().parse(parser);
    }
}
