/*
 * Parses the "gwvur" reply into a GetWebViewUrlResponse. parseAttributes reads the page url from
 * "u" on top of the shared status.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "gwvur" response: the url of the web page to show ("u", as
 * GetSystemGroupWebViewUrlResponseParser reads it).
 */
public class GetWebViewUrlResponseParser extends BaseResponseParser<GetWebViewUrlResponse>
{
    @Override
    protected GetWebViewUrlResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetWebViewUrlResponse response = new GetWebViewUrlResponse();
        parseResponse("gwvur", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetWebViewUrlResponse response, XmlPullParser parser)
    {
        // Keeps the shared status fields, which are set before the url.
        super.parseAttributes(response, parser);

        // Falls back to an empty string when "u" is missing.
        response.setWebViewUrl(getString(parser, "u", ""));
    }
}
