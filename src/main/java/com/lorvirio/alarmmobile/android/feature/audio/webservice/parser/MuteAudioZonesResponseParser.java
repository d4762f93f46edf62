/*
 * Creates an empty MuteAudioZonesResponse and has the inherited parseResponse fill it. Because
 * parseAttributes is not overridden here, only the base class's attributes are read.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.MuteAudioZonesResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the response to the MuteAudioZones command, read from the "mazr" element.
 */
public class MuteAudioZonesResponseParser extends BaseResponseParser<MuteAudioZonesResponse>
{
    @Override
    protected MuteAudioZonesResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        MuteAudioZonesResponse response = new MuteAudioZonesResponse();
        // Only this element name and the response type set this parser apart from its audio
        // siblings.
        parseResponse("mazr", response, parser);
        return response;
    }
}
