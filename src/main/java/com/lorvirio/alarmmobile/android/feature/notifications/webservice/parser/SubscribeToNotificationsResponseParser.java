/*
 * Parses the reply to a subscribe request from a root element named "stnr". Besides the shared
 * "nu" flag and "nssl" list, it reads an "ss" attribute into subscriptionSucceeded, which defaults
 * to false.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.notifications.webservice.response.SubscribeToNotificationsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SubscribeToNotificationsResponseParser extends BaseNotificationSubscriptionResponseParser<SubscribeToNotificationsResponse> {

    @Override
    protected SubscribeToNotificationsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        SubscribeToNotificationsResponse response = new SubscribeToNotificationsResponse();

        parseResponse("stnr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(SubscribeToNotificationsResponse response, XmlPullParser parser) {
        // Keeps the shared attribute parsing before adding the subscribe-specific flag.
        super.parseAttributes(response, parser);

        response.setSubscriptionSucceeded(getBoolean(parser, "ss", false));
    }
}
