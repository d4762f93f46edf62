/*
 * Reads the "scsvpcr" reply to setting a contact's verbal passcode into a
 * SetCSVerbalPasscodeContactResponse. BaseCentralStationResponseParser overrides nothing, so only
 * the base attribute reading applies.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SetCSVerbalPasscodeContactResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "scsvpcr" response. Answer to setting the verbal passcode of an emergency contact.
 */
public class SetCSVerbalPasscodeContactParser extends BaseCentralStationResponseParser<SetCSVerbalPasscodeContactResponse>
{
    @Override
    protected SetCSVerbalPasscodeContactResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SetCSVerbalPasscodeContactResponse response = new SetCSVerbalPasscodeContactResponse();
        // SetCSVerbalPasscodeCustomerParser uses the same root name; the two differ only in the
        // response type they build.
        parseResponse("scsvpcr", response, parser);
        return response;
    }
}
