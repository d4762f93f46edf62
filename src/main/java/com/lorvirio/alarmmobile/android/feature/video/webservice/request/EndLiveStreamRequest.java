/*
 * Builds the "EndLiveStreamRequest" call that asks the server to stop a live stream. The customer
 * id and device id go to the device-aware base request, and the constructor adds a ForDevice
 * field. A new parser reads the reply XML into an EndLiveStreamResponse.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.LiveVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.EndLiveStreamResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.EndLiveStreamResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EndLiveStreamRequest extends BaseDeviceIdTokenRequest<EndLiveStreamResponse> {

    public EndLiveStreamRequest(int customerId, int deviceId, LiveVideoDeviceEnum liveVideoDevice) {
        super(customerId, deviceId);

        // ForDevice carries the enum's string form, so liveVideoDevice must not be null.
        // GetLiveVideoStreamRequest sends the same key built the same way.
        setPostData("ForDevice", liveVideoDevice.getStringValue());
    }

    @Override
    protected EndLiveStreamResponse doParseXml(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        return new EndLiveStreamResponseParser().parse(xmlPullParser);
    }

    @Override
    protected String getAction() {
        // This name selects the server operation; the post fields alone do not identify it.
        return "EndLiveStream";
    }
}
