/*
 * Builds the "GetLiveVideoStream" call that asks for a live stream from one device. It takes the
 * same arguments as EndLiveStreamRequest and posts the same ForDevice field. The reply is parsed
 * into a GetLiveVideoStreamResponse.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.LiveVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.GetLiveVideoStreamResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetLiveVideoStreamResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetLiveVideoStreamRequest extends BaseDeviceIdTokenRequest<GetLiveVideoStreamResponse> {

    public GetLiveVideoStreamRequest(int customerId, int deviceId, LiveVideoDeviceEnum liveVideoDevice) {
        super(customerId, deviceId);

        // Reads the enum's string value, so a null liveVideoDevice fails here, before any request
        // is sent.
        setPostData("ForDevice", liveVideoDevice.getStringValue());
    }

    @Override
    protected GetLiveVideoStreamResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException {
        // A new parser is created for each parse, so no parser state is carried from one reply to
        // the next.
        return new GetLiveVideoStreamResponseParser().parse(xpp);
    }

    @Override
    protected String getAction() {
        return "GetLiveVideoStream";
    }
}
