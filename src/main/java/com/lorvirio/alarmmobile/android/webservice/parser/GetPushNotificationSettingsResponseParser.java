/*
 * Parses a push notification settings response on top of
 * BaseNotificationSubscriptionResponseParser. The root tag is fixed at construction, "gpnsr" by
 * default or any tag the caller passes, so the same attribute reading can serve other responses
 * with that layout. After the base attributes, three push-specific values are read: a subscribed
 * flag, a paused flag and an integer of paused bits with a fallback of 0.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.notifications.webservice.parser.BaseNotificationSubscriptionResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetPushNotificationSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetPushNotificationSettingsResponseParser extends BaseNotificationSubscriptionResponseParser<GetPushNotificationSettingsResponse> {

    /**
     * This is set only in the constructors and read in doParse.
     */
    private String mXmlRootTag;

    public GetPushNotificationSettingsResponseParser() {
        mXmlRootTag = "gpnsr";
    }

    /**
     * The given tag is passed to parseResponse unchanged.
     */
    public GetPushNotificationSettingsResponseParser(String xmlRootTag) {
        mXmlRootTag = xmlRootTag;
    }

    @Override
    protected GetPushNotificationSettingsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetPushNotificationSettingsResponse response = new GetPushNotificationSettingsResponse();

        parseResponse(mXmlRootTag, response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(GetPushNotificationSettingsResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);

        response.setSubscribedToPushNotifications(getBoolean(parser, "stpn", false));
        response.setPushNotificationsPaused(getBoolean(parser, "pnp", false));
        response.setNotificationsPausedBits(getInteger(parser, "npb", 0));
    }
}
