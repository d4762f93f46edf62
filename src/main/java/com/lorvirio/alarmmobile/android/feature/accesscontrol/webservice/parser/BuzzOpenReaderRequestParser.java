/*
 * Reads the XML answer of a buzz-open-reader request into a BuzzOpenReaderResponse through the
 * base parser.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.BuzzOpenReaderResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "borr" response: the shared status only.
 */
public class BuzzOpenReaderRequestParser extends BaseResponseParser<BuzzOpenReaderResponse>
{
    @Override
    protected BuzzOpenReaderResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        BuzzOpenReaderResponse response = new BuzzOpenReaderResponse();
        // The response is made here and handed to parseResponse with the element name borr. The
        // same object is then returned, carrying whatever parseResponse set on it.
        parseResponse("borr", response, parser);
        return response;
    }
}
