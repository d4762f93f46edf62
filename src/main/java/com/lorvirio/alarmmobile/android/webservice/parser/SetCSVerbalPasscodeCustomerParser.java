/*
 * Reads the "scsvpcr" reply to setting the customer's verbal passcode into a
 * SetCSVerbalPasscodeCustomerResponse. BaseCentralStationResponseParser overrides nothing, so only
 * the base attribute reading applies.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SetCSVerbalPasscodeCustomerResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "scsvpcr" response. Answer to setting the customer's verbal passcode.
 */
public class SetCSVerbalPasscodeCustomerParser extends BaseCentralStationResponseParser<SetCSVerbalPasscodeCustomerResponse>
{
    @Override
    protected SetCSVerbalPasscodeCustomerResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SetCSVerbalPasscodeCustomerResponse response = new SetCSVerbalPasscodeCustomerResponse();
        // SetCSVerbalPasscodeContactParser uses the same root name; the two differ only in the
        // response type they build.
        parseResponse("scsvpcr", response, parser);
        return response;
    }
}
