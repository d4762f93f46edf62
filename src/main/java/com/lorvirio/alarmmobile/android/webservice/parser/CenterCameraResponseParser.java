package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.CenterCameraResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "ccr" response: the shared status and the attributes its base parser reads.
 */
public class CenterCameraResponseParser extends BaseCameraResponseParser<CenterCameraResponse>
{
    @Override
    protected CenterCameraResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        CenterCameraResponse response = new CenterCameraResponse();
        parseResponse("ccr", response, parser);
        return response;
    }
}
