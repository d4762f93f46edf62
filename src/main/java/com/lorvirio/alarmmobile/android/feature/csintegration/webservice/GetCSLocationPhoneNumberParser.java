/*
 * Parses the location phone number reply rooted at "gcslphr" into a
 * GetCSLocationPhoneNumberResponse. After the base attributes, it reads the required count, the
 * phone number string and the delete flag.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice;

import com.lorvirio.alarmmobile.android.webservice.parser.BaseCentralStationResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCSLocationPhoneNumberParser extends BaseCentralStationResponseParser<GetCSLocationPhoneNumberResponse>
{
    @Override
    protected GetCSLocationPhoneNumberResponse doParse(XmlPullParser p) throws XmlPullParserException, IOException
    {
        GetCSLocationPhoneNumberResponse resp = new GetCSLocationPhoneNumberResponse();
        parseResponse("gcslphr", resp, p);
        return resp;
    }

    @Override
    protected void parseAttributes(GetCSLocationPhoneNumberResponse response, XmlPullParser p)
    {
        super.parseAttributes(response, p);

        response.setRequiredNumberOfPhoneNumbers(getInteger(p, "rnpn", 1));
        // The raw "pns" value is passed as one string; the response's setter splits it into the
        // list on semicolons.
        response.setLocationPhoneNumbers(getString(p, "pns", ""));
        response.setCanDeletePhoneNumbers(getBoolean(p, "cdpn", false));
    }
}
