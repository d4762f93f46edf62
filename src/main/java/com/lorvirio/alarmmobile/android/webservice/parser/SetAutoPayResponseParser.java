/*
 * Parses the "sapr" reply into a SetAutoPayResponse. The billing base reads its shared attributes,
 * and parseAttributes adds the "saps" success flag.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SetAutoPayResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "sapr" response: the status of the auto-pay change.
 */
public class SetAutoPayResponseParser extends BaseBillingResponseParser<SetAutoPayResponse>
{
    @Override
    protected SetAutoPayResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SetAutoPayResponse response = new SetAutoPayResponse();
        parseResponse("sapr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(SetAutoPayResponse response, XmlPullParser parser)
    {
        // Keeps the billing base attributes; without this call they stay unset.
        super.parseAttributes(response, parser);

        // A missing "saps" falls back to false, so an incomplete reply reads as an unsuccessful
        // change.
        response.setSetAutoPaySuccess(getBoolean(parser, "saps", false));
    }
}
