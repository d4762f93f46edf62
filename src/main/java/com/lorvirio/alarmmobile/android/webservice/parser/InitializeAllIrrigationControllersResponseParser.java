/*
 * Builds an InitializeAllIrrigationControllersResponse from the "iaicr" reply. With no
 * parseAttributes override, only the attributes the base parser reads reach the response.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.InitializeAllIrrigationControllersResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InitializeAllIrrigationControllersResponseParser extends BaseResponseParser<InitializeAllIrrigationControllersResponse>
{
    @Override
    protected InitializeAllIrrigationControllersResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        // Each parse fills a new response, so a result returned earlier is not changed by a later
        // parse.
        InitializeAllIrrigationControllersResponse response = new InitializeAllIrrigationControllersResponse();

        // "iaicr" is the root element name of this response.
        parseResponse("iaicr", response, xpp);

        return response;
    }
}
