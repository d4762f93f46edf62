/*
 * Creates a default notification of the given type for one device. It combines the device-id base
 * data with a notificationType field and reads the reply with
 * CreateDefaultNotificationResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.CreateDefaultNotificationResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.CreateDefaultNotificationResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CreateDefaultNotificationRequest extends BaseDeviceIdTokenRequest<CreateDefaultNotificationResponse>
{
    public CreateDefaultNotificationRequest(int customerId, int deviceId, int notificationType)
    {
        super(customerId, deviceId);

        // This key starts with a lowercase letter, unlike the other post fields, and is sent
        // exactly as written.
        setPostData("notificationType", String.valueOf(notificationType));
    }

    @Override
    protected CreateDefaultNotificationResponse doParseXml(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException
    {
        return new CreateDefaultNotificationResponseParser().parse(xmlPullParser);
    }

    @Override
    protected String getAction()
    {
        return "CreateDefaultNotification";
    }
}
