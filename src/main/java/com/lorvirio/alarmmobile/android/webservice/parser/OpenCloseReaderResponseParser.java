/*
 * Parses the "ocrr" reply to opening or closing a reader. The response holds only the shared
 * status the base parser fills, since nothing beyond doParse is overridden.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.OpenCloseReaderResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "ocrr" response: the shared status only.
 */
public class OpenCloseReaderResponseParser extends BaseResponseParser<OpenCloseReaderResponse>
{
    @Override
    protected OpenCloseReaderResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        OpenCloseReaderResponse response = new OpenCloseReaderResponse();
        // Passes "ocrr" as the root element name.
        parseResponse("ocrr", response, parser);
        return response;
    }
}
