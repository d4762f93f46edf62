/*
 * Reads the reply to changing an emergency contact into an EditCSContactResponse.
 * BaseCentralStationResponseParser overrides nothing, so only the base status reading applies and
 * no extra attributes are read.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.EditCSContactResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "ecscr" response. Answer to the change of an emergency contact.
 */
public class EditCSContactParser extends BaseCentralStationResponseParser<EditCSContactResponse>
{
    @Override
    protected EditCSContactResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        EditCSContactResponse response = new EditCSContactResponse();
        // The first argument names the root element that the base parser reads.
        parseResponse("ecscr", response, parser);
        return response;
    }
}
