/*
 * Parses the reply to an enhance request into an EnhanceCameraResponse. All field reading is left
 * to the camera response base, under the "ecr" element name.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.live.webservice.response.EnhanceCameraResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseCameraResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "ecr" response: the shared status and the camera request status.
 */
public class EnhanceCameraResponseParser extends BaseCameraResponseParser<EnhanceCameraResponse>
{
    @Override
    protected EnhanceCameraResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        EnhanceCameraResponse response = new EnhanceCameraResponse();
        // Fills the new response in place. With no inner node override, every child of "ecr" is
        // handled by the base.
        parseResponse("ecr", response, parser);
        return response;
    }
}
