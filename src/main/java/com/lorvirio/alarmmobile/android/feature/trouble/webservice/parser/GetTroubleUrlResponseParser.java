/*
 * Reads the troubleshooting page reply. doParse starts from an empty GetTroubleUrlResponse under
 * its root tag, and parseAttributes adds the page url on top of the shared attributes that the
 * base class reads.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.GetTroubleUrlResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "gtur" response: the url of the troubleshooting page ("u", as
 * GetWebViewUrlResponseParser reads it).
 */
public class GetTroubleUrlResponseParser extends BaseResponseParser<GetTroubleUrlResponse>
{
    @Override
    protected GetTroubleUrlResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetTroubleUrlResponse response = new GetTroubleUrlResponse();
        parseResponse("gtur", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetTroubleUrlResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);

        // The third argument is the fallback, so a reply without "u" is expected to give an empty
        // url rather than null.
        response.setWebViewUrl(getString(parser, "u", ""));
    }
}
