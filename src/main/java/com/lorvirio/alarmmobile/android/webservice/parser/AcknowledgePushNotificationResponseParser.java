/*
 * Builds an AcknowledgePushNotificationResponse by passing the "apnr" root name to the shared
 * parseResponse of BaseResponseParser. It adds no parseAttributes override, so only what the base
 * class reads is filled in.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.AcknowledgePushNotificationResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "apnr" response to a push notification acknowledgement: the shared status only.
 */
public class AcknowledgePushNotificationResponseParser extends BaseResponseParser<AcknowledgePushNotificationResponse>
{
    @Override
    protected AcknowledgePushNotificationResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        AcknowledgePushNotificationResponse response = new AcknowledgePushNotificationResponse();
        parseResponse("apnr", response, parser);
        return response;
    }
}
