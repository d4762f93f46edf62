/*
 * Creates an empty AdjustAudioVolumeResponse and has the inherited parseResponse fill it. Because
 * parseAttributes is not overridden here, the response gets only the attributes the base class
 * reads.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.AdjustAudioVolumeResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the response to the AdjustAudioVolume command, read from the "aavr" element.
 */
public class AdjustAudioVolumeResponseParser extends BaseResponseParser<AdjustAudioVolumeResponse>
{
    @Override
    protected AdjustAudioVolumeResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        AdjustAudioVolumeResponse response = new AdjustAudioVolumeResponse();
        // The element name must be the command's own, since it is the only input this parser adds
        // to the shared parsing.
        parseResponse("aavr", response, parser);
        return response;
    }
}
