/*
 * Builds the EnhanceCamera web service call: the constructor turns a FloatTriplet into three post
 * fields, getAction names the action, and doParseXml hands the XML reply to
 * EnhanceCameraResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.live.webservice.parser.EnhanceCameraResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.live.webservice.response.EnhanceCameraResponse;
import com.lorvirio.alarmmobile.android.util.FloatTriplet;
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Sends a camera enhancement as three post fields taken from a FloatTriplet, using the device id
 * and customer id passed to the base request.
 */
public class EnhanceCameraRequest extends BaseDeviceIdTokenRequest<EnhanceCameraResponse> {
    public EnhanceCameraRequest(int customerId, int deviceId, FloatTriplet enhancementTriplet) {
        super(customerId, deviceId);
        // The triplet is read by position: left becomes CenterXPercentage, middle becomes
        // CenterYPercentage and right becomes Zoom. A triplet of 50f, 25f and 2f therefore posts
        // "50.0", "25.0" and "2.0".
        setPostData("CenterXPercentage", String.valueOf(enhancementTriplet.getLeft()));
        setPostData("CenterYPercentage", String.valueOf(enhancementTriplet.getMiddle()));
        setPostData("Zoom", String.valueOf(enhancementTriplet.getRight()));
    }

    @Override
    protected String getAction() {
        return "EnhanceCamera";
    }

    @Override
    protected EnhanceCameraResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The parser's result is cast, so anything other than an EnhanceCameraResponse ends in a
        // ClassCastException.
        return (EnhanceCameraResponse) new EnhanceCameraResponseParser().parse(parser);
    }
}
