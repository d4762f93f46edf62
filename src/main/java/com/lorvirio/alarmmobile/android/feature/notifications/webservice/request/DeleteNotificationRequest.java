/*
 * Builds a token-authenticated web-service call that deletes one notification for a customer. The
 * constructor posts the notification id, getAction names the server action, and the reply XML goes
 * to a new DeleteNotificationResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.request;

import com.lorvirio.alarmmobile.android.feature.notifications.webservice.parser.DeleteNotificationResponseParser;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.response.DeleteNotificationResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeleteNotificationRequest extends BaseTokenRequest<DeleteNotificationResponse> {

    public DeleteNotificationRequest(int customerId, long notificationId) {
        super(customerId);
        // The long id is posted as its decimal text through string concatenation, so 42 is sent as
        // "42".
        setPostData("NotificationId", notificationId + "");
    }

    @Override
    protected DeleteNotificationResponse doParseXml(final XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        return new DeleteNotificationResponseParser().parse(xmlPullParser);
    }

    @Override
    protected String getAction() {
        return "DeleteNotification";
    }
}
