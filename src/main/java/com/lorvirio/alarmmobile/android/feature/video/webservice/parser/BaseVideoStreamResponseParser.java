/*
 * Adds video-stream parts to the base response parser for any response type that carries stream
 * endpoints. A "vsel" child element goes to VideoStreamEndpointListParser and the list it returns
 * is stored on the response; any other child goes to the base class. Subclasses supply doParse.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.BaseVideoStreamResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.VideoStreamEndpoint;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseVideoStreamResponseParser<T extends BaseVideoStreamResponse> extends BaseResponseParser<T> {

    @Override
    protected void parseInnerNode(String localName, T response, XmlPullParser parser) throws IOException, XmlPullParserException {

        switch (localName) {
            case "vsel":
                VideoStreamEndpointListParser videoStreamEndpointsParser = new VideoStreamEndpointListParser();
                ArrayList<VideoStreamEndpoint> endpoints = videoStreamEndpointsParser.parse(parser);
                response.setStreamEndpoints(endpoints);
                break;
            default:
                super.parseInnerNode(localName, response, parser);
        }

    }

    @Override
    protected void parseAttributes(T response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
        // Base attributes are read first; a missing "he" counts as no error and a missing "e"
        // gives an empty message.
        response.setHasError(getBoolean(parser, "he", false));
        response.setError(getString(parser, "e", ""));
    }
}
