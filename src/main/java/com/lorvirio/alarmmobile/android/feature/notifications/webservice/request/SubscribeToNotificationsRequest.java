/*
 * Builds a token-authenticated request that changes a customer's notification subscriptions in one
 * call. The constructor turns each of the two lists into its own XML fragment, wrapped in nss and
 * nssl elements, with each subscription adding its own command XML. It posts the two fragments
 * under separate fields for subscriptions and unsubscriptions. The server reply is parsed by
 * SubscribeToNotificationsResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.request;

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.parser.SubscribeToNotificationsResponseParser;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.response.SubscribeToNotificationsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SubscribeToNotificationsRequest extends BaseTokenRequest<SubscribeToNotificationsResponse> {

    public SubscribeToNotificationsRequest(int customerId, List<NotificationSubscription> notificationSubscriptionList,
                                           List<NotificationSubscription> notificationUnsubscriptionList) {
        super(customerId);

        // Subscriptions
        StringBuilder subscribedNotificationList = new StringBuilder();
        // An empty list still produces "<nss><nssl></nssl></nss>", so both fields are posted every
        // time. A null list throws a NullPointerException in the loop, during construction.
        generateNotificationSubscriptionsXml(subscribedNotificationList, notificationSubscriptionList);
        postData("NotificationSubscriptionsList", subscribedNotificationList);

        // Unsubscriptions
        StringBuilder unsubscribedNotificationList = new StringBuilder();
        generateNotificationSubscriptionsXml(unsubscribedNotificationList, notificationUnsubscriptionList);
        postData("NotificationUnsubscriptionsList", unsubscribedNotificationList);
    }

    private void generateNotificationSubscriptionsXml(StringBuilder xmlBuilder,
                                                      List<NotificationSubscription> notificationSubscriptionList) {
        startXml(xmlBuilder);
        for (NotificationSubscription subscription : notificationSubscriptionList) {
            // Entries are appended in list order with no separator. Their content comes entirely
            // from getCommandXml and is not escaped here.
            xmlBuilder.append(subscription.getCommandXml());
        }
        endXml(xmlBuilder);
    }

    /**
     * startXml and endXml must stay paired, and the closing tags mirror this order, so that the
     * fragment is well nested.
     */
    private void startXml(StringBuilder stringBuilder) {
        stringBuilder.append("<nss>");
        stringBuilder.append("<nssl>");
    }

    private void endXml(StringBuilder stringBuilder) {
        stringBuilder.append("</nssl>");
        stringBuilder.append("</nss>");
    }

    private void postData(String tag, StringBuilder xmlBuilder) {
        setPostData(tag, xmlBuilder.toString());
    }

    @Override
    protected SubscribeToNotificationsResponse doParseXml(final XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        return new SubscribeToNotificationsResponseParser().parse(xmlPullParser);
    }

    @Override
    protected String getAction() {
        return "SubscribeToNotifications";
    }
}
