/*
 * Creates an empty ChangeAudioSourceResponse and passes it to the inherited parseResponse to fill.
 * Because parseAttributes is not overridden here, only the attributes common to all commands are
 * read.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ChangeAudioSourceResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the response to the ChangeAudioSource command, read from the "casr" element.
 */
public class ChangeAudioSourceResponseParser extends BaseResponseParser<ChangeAudioSourceResponse>
{
    @Override
    protected ChangeAudioSourceResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ChangeAudioSourceResponse response = new ChangeAudioSourceResponse();
        // The element name, together with the response type, is all that sets this parser apart
        // from the other audio parsers.
        parseResponse("casr", response, parser);
        return response;
    }
}
