package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SetCameraResolutionResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "scrr" response: the shared status and the attributes its base parser reads.
 */
public class SetCameraResolutionResponseParser extends BaseCameraResponseParser<SetCameraResolutionResponse>
{
    @Override
    protected SetCameraResolutionResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SetCameraResolutionResponse response = new SetCameraResolutionResponse();
        parseResponse("scrr", response, parser);
        return response;
    }
}
