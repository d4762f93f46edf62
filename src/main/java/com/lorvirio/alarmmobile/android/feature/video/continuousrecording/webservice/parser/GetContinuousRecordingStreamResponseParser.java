/*
 * Parses the reply that supplies a continuous recording stream, rooted at gcrsr. It builds on
 * BaseVideoStreamResponseParser: parseAttributes lets the base class read its attributes first,
 * then adds a token and an app id, each with an empty-string fallback.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.GetContinuousRecordingStreamResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.BaseVideoStreamResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetContinuousRecordingStreamResponseParser extends BaseVideoStreamResponseParser<GetContinuousRecordingStreamResponse>
{
    @Override
    protected GetContinuousRecordingStreamResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetContinuousRecordingStreamResponse getContinuousRecordingStreamResponse = new GetContinuousRecordingStreamResponse();
        parseResponse("gcrsr", getContinuousRecordingStreamResponse, parser);
        return getContinuousRecordingStreamResponse;
    }

    @Override
    protected void parseAttributes(GetContinuousRecordingStreamResponse response, XmlPullParser parser)
    {
        // Keeping this super call is what fills in the base stream fields; the two extra values
        // come from the same start tag.
        super.parseAttributes(response, parser);

        response.setToken(getString(parser, "t", ""));
        response.setAppId(getString(parser, "aid", ""));
    }
}
