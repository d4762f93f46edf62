/*
 * Parses the "gtr" reply into a GetTermsResponse. doParse names the root, and parseAttributes adds
 * the "tac" text to the shared status.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetTermsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "gtr" response: the terms and conditions text.
 */
public class GetTermsResponseParser extends BaseResponseParser<GetTermsResponse>
{
    @Override
    protected GetTermsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetTermsResponse response = new GetTermsResponse();
        parseResponse("gtr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetTermsResponse response, XmlPullParser parser)
    {
        // Keeps the shared status; dropping this call would leave those fields unset.
        super.parseAttributes(response, parser);

        // With no "tac" the text falls back to an empty string, not null.
        response.setTermsAndConditions(getString(parser, "tac", ""));
    }
}
