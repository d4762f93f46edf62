package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.AddCSContactResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "acscr" response to a new emergency contact: the status and the id the central
 * station gave the contact (read under "id", as CSContactParser reads a contact's id).
 */
public class AddCSContactParser extends BaseCentralStationResponseParser<AddCSContactResponse>
{
    @Override
    protected AddCSContactResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        AddCSContactResponse response = new AddCSContactResponse();
        parseResponse("acscr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(AddCSContactResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);

        // As in CSContactParser, a contact without an id gets "-1".
        response.setContactId(getString(parser, "id", "-1"));
    }
}
