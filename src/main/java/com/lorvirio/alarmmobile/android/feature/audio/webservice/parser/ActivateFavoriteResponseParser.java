/*
 * Creates an empty ActivateFavoriteResponse and has the inherited parseResponse fill it. Because
 * parseAttributes is not overridden here, only the base class's attributes are read.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActivateFavoriteResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the response to the ActivateFavorite command, read from the "afr" element.
 */
public class ActivateFavoriteResponseParser extends BaseResponseParser<ActivateFavoriteResponse>
{
    @Override
    protected ActivateFavoriteResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ActivateFavoriteResponse response = new ActivateFavoriteResponse();
        // Only this element name and the response type set this parser apart from its audio
        // siblings.
        parseResponse("afr", response, parser);
        return response;
    }
}
