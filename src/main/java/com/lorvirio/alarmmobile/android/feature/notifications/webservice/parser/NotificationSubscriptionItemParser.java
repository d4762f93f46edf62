/*
 * Turns one subscription element into a NotificationSubscription by reading only its attributes;
 * child elements are not examined. NotificationSubscriptionListParser uses it for each entry of a
 * list.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationStateEnum;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NotificationSubscriptionItemParser extends BaseParser<NotificationSubscription> {

    @Override
    protected NotificationSubscription doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        NotificationSubscription subscription = new NotificationSubscription();

        parseAttributes(subscription, parser);

        return subscription;
    }

    /**
     * Every attribute has a default for when it is missing: empty strings for text, false for
     * flags and 0 for the recipient count.
     */
    protected void parseAttributes(NotificationSubscription notificationSubscription, XmlPullParser parser) {

        notificationSubscription.setName(getString(parser, "n", ""));
        // A missing id and a missing type both default to -1 rather than 0.
        notificationSubscription.setNotificationId(getLong(parser, "ni", -1));
        notificationSubscription.setNotificationType(getInteger(parser, "nt", -1));
        notificationSubscription.setDescription(getString(parser, "d", ""));
        notificationSubscription.setEditUrl(getString(parser, "eu", ""));
        // A missing "nst" is read as 0 and then mapped through NotificationStateEnum.fromInt, just
        // like a value the server sent.
        notificationSubscription.setNotificationState(NotificationStateEnum.fromInt(getInteger(parser, "nst", 0)));
        notificationSubscription.setSubscribed(getBoolean(parser, "s", false));
        notificationSubscription.setNumRecipients(getInteger(parser, "nr", 0));
        notificationSubscription.setReadOnly(getBoolean(parser, "ro", false));
        notificationSubscription.setCanBeDeleted(getBoolean(parser, "cbd", false));
    }
}
