/*
 * Parses the reply to a notification delete request into a DeleteNotificationResponse, using only
 * the base response parsing.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.notifications.webservice.response.DeleteNotificationResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeleteNotificationResponseParser extends BaseResponseParser<DeleteNotificationResponse> {

    @Override
    protected DeleteNotificationResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        DeleteNotificationResponse response = new DeleteNotificationResponse();

        // The root element is expected to be named "dnr". The same response object is returned
        // after parseResponse has run on it.
        parseResponse("dnr", response, parser);

        return response;
    }
}
