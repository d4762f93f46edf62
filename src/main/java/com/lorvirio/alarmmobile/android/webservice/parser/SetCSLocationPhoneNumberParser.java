package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SetCSLocationPhoneNumberResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "scslphr" response. Answer to the change of the location phone number the central station calls.
 */
public class SetCSLocationPhoneNumberParser extends BaseCentralStationResponseParser<SetCSLocationPhoneNumberResponse>
{
    @Override
    protected SetCSLocationPhoneNumberResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SetCSLocationPhoneNumberResponse response = new SetCSLocationPhoneNumberResponse();
        parseResponse("scslphr", response, parser);
        return response;
    }
}
