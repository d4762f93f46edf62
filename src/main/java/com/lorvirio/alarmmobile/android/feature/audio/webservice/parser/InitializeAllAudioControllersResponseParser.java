/*
 * Creates an empty InitializeAllAudioControllersResponse and passes it to the inherited
 * parseResponse to fill. Because parseAttributes is not overridden here, the response carries only
 * the attributes the base class reads for every command.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.InitializeAllAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the response to the InitializeAllAudioControllers command, read from the "iaacr" element.
 */
public class InitializeAllAudioControllersResponseParser extends BaseResponseParser<InitializeAllAudioControllersResponse>
{
    @Override
    protected InitializeAllAudioControllersResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        InitializeAllAudioControllersResponse response = new InitializeAllAudioControllersResponse();
        // The element name here is the only input this parser contributes to the shared parsing
        // steps.
        parseResponse("iaacr", response, parser);
        return response;
    }
}
