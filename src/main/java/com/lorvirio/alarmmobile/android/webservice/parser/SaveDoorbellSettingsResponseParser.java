/*
 * Parses the "sdsr" reply to saving doorbell settings. The response holds only the shared status
 * the base parser fills, since no attributes of its own are read.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SaveDoorbellSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "sdsr" response: the shared status only.
 */
public class SaveDoorbellSettingsResponseParser extends BaseResponseParser<SaveDoorbellSettingsResponse>
{
    @Override
    protected SaveDoorbellSettingsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SaveDoorbellSettingsResponse response = new SaveDoorbellSettingsResponse();
        // Passes "sdsr" as the root element name.
        parseResponse("sdsr", response, parser);
        return response;
    }
}
