/*
 * Shared parsing for notification subscription responses. On top of the base response fields, it
 * reads the "nu" attribute into notificationsUpdated and an "nssl" child element holding the
 * updated subscription list. Subclasses supply doParse and may add attributes of their own.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.notifications.webservice.response.BaseNotificationSubscriptionResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseNotificationSubscriptionResponseParser<T extends BaseNotificationSubscriptionResponse> extends BaseResponseParser<T> {

    @Override
    protected void parseAttributes(T response, XmlPullParser parser) {
        // Called first so the base response attributes are still read.
        super.parseAttributes(response, parser);
        response.setNotificationsUpdated(getBoolean(parser, "nu", false));
    }

    @Override
    protected void parseInnerNode(String nodeName, T response, XmlPullParser parser) throws IOException, XmlPullParserException {

        switch (nodeName) {
            case "nssl":
                // A fresh list parser consumes this element; any other child name falls through to
                // the base parser.
                response.setUpdatedNotifications(new NotificationSubscriptionListParser().parse(parser));
                break;
            default:
                super.parseInnerNode(nodeName, response, parser);
        }
    }
}
