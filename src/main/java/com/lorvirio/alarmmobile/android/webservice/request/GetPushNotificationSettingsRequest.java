/*
 * Token request for a customer's push notification settings whose reply parser is told which XML
 * root tag to look for. All three constructors end in the three-argument one, which stores the tag
 * and sends the GetUpdatedNotifications flag; doParseXml later passes the stored tag to each new
 * parser it builds.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetPushNotificationSettingsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetPushNotificationSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetPushNotificationSettingsRequest extends BaseTokenRequest<GetPushNotificationSettingsResponse> {

    private String mXmlRootTag;

    public GetPushNotificationSettingsRequest(int customerId, boolean getUpdatedNotifications) {
        // With no tag given, the fixed tag "gpnsr" is used.
        this(customerId, getUpdatedNotifications, "gpnsr");
    }

    public GetPushNotificationSettingsRequest(int customerId, String xmlRootTag) {
        // Callers that give a tag always send GetUpdatedNotifications as "false".
        this(customerId, false, xmlRootTag);
    }

    public GetPushNotificationSettingsRequest(int customerId, boolean getUpdatedNotifications, String xmlRootTag) {
        super(customerId);
        mXmlRootTag = xmlRootTag;
        setPostData("GetUpdatedNotifications", Boolean.toString(getUpdatedNotifications));
    }

    @Override
    protected GetPushNotificationSettingsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return (GetPushNotificationSettingsResponse) new GetPushNotificationSettingsResponseParser(mXmlRootTag)
                .parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetPushNotificationSettings";
    }

}
