/*
 * Reads the verbal passcode reply: the instructions, the passcode and its allowed length bounds,
 * all taken from the attributes of the element the parser is currently positioned on.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice;

import com.lorvirio.alarmmobile.android.webservice.parser.BaseCentralStationResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCSVerbalPasscodeParser extends BaseCentralStationResponseParser<GetCSVerbalPasscodeResponse>
{

    @Override
    protected GetCSVerbalPasscodeResponse doParse(XmlPullParser p) throws XmlPullParserException, IOException
    {
        GetCSVerbalPasscodeResponse resp = new GetCSVerbalPasscodeResponse();

        // Calls parseAttributes directly instead of going through parseResponse, so only
        // attributes are read here and no inner-node hook is involved.
        parseAttributes(resp, p);

        return resp;
    }

    @Override
    protected void parseAttributes(GetCSVerbalPasscodeResponse response, XmlPullParser p)
    {
        super.parseAttributes(response, p);

        response.setInstructions(getString(p, "i", ""));
        response.setPasscode(getString(p, "p", ""));
        response.setMinPremisePasscodeLength(getInteger(p, "minp", 4));
        response.setMaxPremisePasscodeLength(getInteger(p, "maxp", 50));
    }
}
