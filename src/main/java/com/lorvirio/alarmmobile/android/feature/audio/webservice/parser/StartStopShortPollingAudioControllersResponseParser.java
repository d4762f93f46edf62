/*
 * Creates an empty StartStopShortPollingAudioControllersResponse and passes it to the inherited
 * parseResponse to fill. Because parseAttributes is not overridden here, the response gets only
 * the attributes that the base class reads for every command.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.StartStopShortPollingAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the response to the StartStopShortPollingAudioControllers command, read from the "sspacr" element.
 */
public class StartStopShortPollingAudioControllersResponseParser extends BaseResponseParser<StartStopShortPollingAudioControllersResponse>
{
    @Override
    protected StartStopShortPollingAudioControllersResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        StartStopShortPollingAudioControllersResponse response = new StartStopShortPollingAudioControllersResponse();
        // The element name is the single value this parser adds to the shared parsing, next to the
        // response type.
        parseResponse("sspacr", response, parser);
        return response;
    }
}
