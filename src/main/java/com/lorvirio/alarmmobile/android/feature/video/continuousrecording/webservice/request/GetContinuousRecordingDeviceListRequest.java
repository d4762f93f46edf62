/*
 * Builds the request that asks the server for a customer's continuous recording devices. Only the
 * customer id goes to the base request, so the call is not tied to one device. Three boolean flags
 * are sent as text post fields to narrow the list. The reply is parsed by
 * GetContinuousRecordingDeviceListResponseParser and cast to
 * GetContinuousRecordingDeviceListResponse.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser.GetContinuousRecordingDeviceListResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.GetContinuousRecordingDeviceListResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetContinuousRecordingDeviceListRequest extends BaseTokenRequest<GetContinuousRecordingDeviceListResponse>
{
    public GetContinuousRecordingDeviceListRequest(final int customerId,
                                                   final boolean excludeSVRs,
                                                   final boolean excludeContinuousRecording,
                                                   final boolean excludeSDCardRecording)
    {
        super(customerId);

        // String.valueOf(boolean) gives the text "true" or "false". For example, excludeSVRs =
        // false sends ExcludeSVRs=false. All three flags are always sent, so none is ever left
        // out.
        setPostData("ExcludeSVRs", String.valueOf(excludeSVRs));
        setPostData("ExcludeContinuousRecording", String.valueOf(excludeContinuousRecording));
        setPostData("ExcludeSDCardRecording", String.valueOf(excludeSDCardRecording));
    }

    @Override
    protected String getAction()
    {
        return "GetContinuousRecordingDeviceList";
    }

    @Override
    protected GetContinuousRecordingDeviceListResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // The cast assumes the parser yields this response type; any other type throws
        // ClassCastException.
        return (GetContinuousRecordingDeviceListResponse) new GetContinuousRecordingDeviceListResponseParser().parse(parser);
    }
}
