/*
 * Turns the server's reply to a ringtone settings update into a response object that carries only
 * the shared status the base parser reads.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.notifications.webservice.response.UpdateRingtoneSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses an update-ringtone-settings response rooted at "ursr".
 */
public class UpdateRingtoneSettingsResponseParser extends BaseResponseParser<UpdateRingtoneSettingsResponse> {

    @Override
    protected UpdateRingtoneSettingsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        UpdateRingtoneSettingsResponse response = new UpdateRingtoneSettingsResponse();

        // parseResponse reads the "ursr" element's shared status into the response; the name must
        // match the root element of the reply.
        parseResponse("ursr", response, parser);

        return response;
    }
}
