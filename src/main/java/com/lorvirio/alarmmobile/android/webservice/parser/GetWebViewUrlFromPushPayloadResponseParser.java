/*
 * Parses the "gwvufppr" reply into a GetWebViewUrlFromPushPayloadResponse. doParse names the root,
 * and parseAttributes adds the url from "u" to the shared status.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlFromPushPayloadResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "gwvufppr" response: the url of the web page a push
 * notification opens ("u", as GetSystemGroupWebViewUrlResponseParser reads it).
 */
public class GetWebViewUrlFromPushPayloadResponseParser extends BaseResponseParser<GetWebViewUrlFromPushPayloadResponse>
{
    @Override
    protected GetWebViewUrlFromPushPayloadResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetWebViewUrlFromPushPayloadResponse response = new GetWebViewUrlFromPushPayloadResponse();
        parseResponse("gwvufppr", response, parser);
        return response;
    }

    /**
     * Reads the same attribute through the same setter as GetWebViewUrlResponseParser; only the
     * root name and the response type differ.
     */
    @Override
    protected void parseAttributes(GetWebViewUrlFromPushPayloadResponse response, XmlPullParser parser)
    {
        // Without this call the shared status fields stay unset.
        super.parseAttributes(response, parser);

        // A missing "u" gives an empty string, so callers see "" rather than null.
        response.setWebViewUrl(getString(parser, "u", ""));
    }
}
