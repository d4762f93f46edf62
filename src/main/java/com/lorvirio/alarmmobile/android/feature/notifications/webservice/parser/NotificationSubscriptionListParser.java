/*
 * Parses a list of subscriptions in which each element named "nsi" is handed to a new
 * NotificationSubscriptionItemParser. getListElementName tells the inherited list parsing which
 * element name marks an entry.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NotificationSubscriptionListParser extends ArrayListParser<NotificationSubscription> {

    @Override
    protected NotificationSubscription doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new NotificationSubscriptionItemParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        return "nsi";
    }
}
