/*
 * Builds the web service call that ends a continuous recording stream on one device. The customer
 * and device ids go to the base request through super. The device kind, token and app id are added
 * as post data. getAction supplies the server action name. doParseXml hands the reply to
 * EndCloudRecordingStreamResponseParser and casts the result to the typed response.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser.EndCloudRecordingStreamResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.EndCloudRecordingStreamResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Notifies the system to end a continuous recording stream.
 */
public class EndCloudRecordingStreamRequest extends BaseDeviceIdTokenRequest<EndCloudRecordingStreamResponse> {

    public EndCloudRecordingStreamRequest(final int customerId,
                                          final int deviceId,
                                          final ContinuousVideoDeviceEnum forDevice,
                                          final String token,
                                          final String appId) {
        super(customerId, deviceId);
        // forDevice is dereferenced here, so a null device kind throws NullPointerException while
        // the request is being built.
        setPostData("ForDevice", forDevice.getStringValue());
        // token and appId are stored as given, with no null or empty check here.
        setPostData("Token", token);
        setPostData("AppId", appId);
    }

    @Override
    protected String getAction() {
        return "EndContinuousRecordingStream";
    }

    @Override
    protected EndCloudRecordingStreamResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException {
        // A fresh parser is made for each parse. The cast assumes that parser returns this
        // response type; any other type throws ClassCastException.
        return (EndCloudRecordingStreamResponse) new EndCloudRecordingStreamResponseParser().parse(parser);
    }
}
