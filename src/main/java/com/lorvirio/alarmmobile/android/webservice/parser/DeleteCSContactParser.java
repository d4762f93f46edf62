/*
 * Reads the reply to deleting an emergency contact into a DeleteCSContactResponse.
 * BaseCentralStationResponseParser overrides nothing, so only the base status reading applies and
 * no extra attributes are read.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DeleteCSContactResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "dcscr" response. Answer to the deletion of an emergency contact.
 */
public class DeleteCSContactParser extends BaseCentralStationResponseParser<DeleteCSContactResponse>
{
    @Override
    protected DeleteCSContactResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        DeleteCSContactResponse response = new DeleteCSContactResponse();
        // The first argument names the root element that the base parser reads.
        parseResponse("dcscr", response, parser);
        return response;
    }
}
