/*
 * Creates an empty ChangeSourcePlayStateResponse and has the inherited parseResponse fill it.
 * Because parseAttributes is not overridden here, the base class alone decides which attributes
 * end up on the response.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ChangeSourcePlayStateResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the response to the ChangeSourcePlayState command, read from the "cspsr" element.
 */
public class ChangeSourcePlayStateResponseParser extends BaseResponseParser<ChangeSourcePlayStateResponse>
{
    @Override
    protected ChangeSourcePlayStateResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ChangeSourcePlayStateResponse response = new ChangeSourcePlayStateResponse();
        // Only this element name and the response type differ from the other audio command
        // parsers.
        parseResponse("cspsr", response, parser);
        return response;
    }
}
