/*
 * Parses the reply to an unenhance request into an UnenhanceCameraResponse. All field reading is
 * left to the camera response base, under the "ucr" element name.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.live.webservice.response.UnenhanceCameraResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseCameraResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "ucr" response: the shared status and the camera request status.
 */
public class UnenhanceCameraResponseParser extends BaseCameraResponseParser<UnenhanceCameraResponse>
{
    @Override
    protected UnenhanceCameraResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        UnenhanceCameraResponse response = new UnenhanceCameraResponse();
        // Fills the new response in place. With no inner node override, every child of "ucr" is
        // handled by the base.
        parseResponse("ucr", response, parser);
        return response;
    }
}
