/*
 * Parses the reply to ending a cloud recording stream. doParse creates the response and passes it
 * to parseResponse with the root name ecrsr. The parseAttributes override adds an error flag and
 * an error message on top of what the base class reads.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.EndCloudRecordingStreamResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EndCloudRecordingStreamResponseParser extends BaseResponseParser<EndCloudRecordingStreamResponse>
{
    @Override
    protected EndCloudRecordingStreamResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        EndCloudRecordingStreamResponse endCloudRecordingStreamResponse = new EndCloudRecordingStreamResponse();
        parseResponse("ecrsr", endCloudRecordingStreamResponse, parser);
        return endCloudRecordingStreamResponse;
    }

    @Override
    protected void parseAttributes(EndCloudRecordingStreamResponse response, XmlPullParser parser)
    {
        // The base attributes are read first, then he and e; the flag falls back to false and the
        // message to an empty string.
        super.parseAttributes(response, parser);
        response.setHasError(getBoolean(parser, "he", false));
        response.setError(getString(parser, "e", ""));
    }
}
