/*
 * Reads the reply to reordering the emergency contacts into a SetCSContactsOrderResponse.
 * BaseCentralStationResponseParser overrides nothing, so only the base status reading applies and
 * no extra attributes are read.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SetCSContactsOrderResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "scscor" response. Answer to the new order of the emergency contacts.
 */
public class SetCSContactsOrderParser extends BaseCentralStationResponseParser<SetCSContactsOrderResponse>
{
    @Override
    protected SetCSContactsOrderResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SetCSContactsOrderResponse response = new SetCSContactsOrderResponse();
        // The first argument names the root element that the base parser reads.
        parseResponse("scscor", response, parser);
        return response;
    }
}
