package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetLiveVideoStreamResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "glvsr" response: the common video stream attributes and its endpoint list, plus the
 * device's MAC address and default upstream audio volume.
 */
public class GetLiveVideoStreamResponseParser extends BaseVideoStreamResponseParser<GetLiveVideoStreamResponse>
{
    @Override
    protected GetLiveVideoStreamResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetLiveVideoStreamResponse response = new GetLiveVideoStreamResponse();
        parseResponse("glvsr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetLiveVideoStreamResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);

        // A missing volume gives 1, the full volume, as the camera volume information does.
        response.setMacAddress(getString(parser, "ma", ""));
        response.setDefaultUpstreamAudioVolume(getFloat(parser, "duav", 1));
    }
}
