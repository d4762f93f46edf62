/*
 * Builds the request for one device's recording events inside a time window. The start and end
 * times are sent as strings. Two flags leave out cloud or SD card recordings. The reply is parsed
 * into GetContinuousRecordingEventsResponse, which keeps cloud events and SD card events in
 * separate lists.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser.GetContinuousRecordingEventsResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.GetContinuousRecordingEventsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetContinuousRecordingEventsRequest extends BaseDeviceIdTokenRequest<GetContinuousRecordingEventsResponse>
{
    public GetContinuousRecordingEventsRequest(final int customerId,
                                               final int deviceId,
                                               final String startTimeInUtc,
                                               final String endTimeInUtc,
                                               final boolean excludeCloudRecording,
                                               final boolean excludeSDCardRecording)
    {
        super(customerId, deviceId);

        // Both times are passed on exactly as given. Nothing here checks their format or that the
        // start comes before the end, so callers must supply strings in the form the server
        // expects.
        setPostData("StartTimeUtc", startTimeInUtc);
        setPostData("EndTimeUtc", endTimeInUtc);
        // Each flag is always sent, as the text "true" or "false". Passing true for both asks for
        // neither recording source.
        setPostData("ExcludeCloudRecording", String.valueOf(excludeCloudRecording));
        setPostData("ExcludeSDCardRecording", String.valueOf(excludeSDCardRecording));
    }

    @Override
    protected String getAction()
    {
        return "GetContinuousRecordingEvents";
    }

    @Override
    protected GetContinuousRecordingEventsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // The cast relies on GetContinuousRecordingEventsResponseParser returning this response
        // type.
        return (GetContinuousRecordingEventsResponse) new GetContinuousRecordingEventsResponseParser().parse(parser);
    }
}
