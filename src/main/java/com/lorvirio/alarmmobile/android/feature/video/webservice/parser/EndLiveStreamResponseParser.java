/*
 * Turns the answer to ending a live stream into an EndLiveStreamResponse. doParse creates the
 * object and hands it to the base parser with the element name "elsr". parseAttributes adds the
 * error flag and message on top of the shared attributes.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.EndLiveStreamResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "elsr" response: the shared response attributes and an error flag and message.
 */
public class EndLiveStreamResponseParser extends BaseResponseParser<EndLiveStreamResponse>
{
    @Override
    protected EndLiveStreamResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        EndLiveStreamResponse response = new EndLiveStreamResponse();
        parseResponse("elsr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(EndLiveStreamResponse response, XmlPullParser parser)
    {
        // The shared attributes are read before the error fields.
        super.parseAttributes(response, parser);
        // The fallbacks are false and the empty string, so a missing flag counts as no error and a
        // missing message is empty rather than null.
        response.setHasError(getBoolean(parser, "he", false));
        response.setError(getString(parser, "e", ""));
    }
}
