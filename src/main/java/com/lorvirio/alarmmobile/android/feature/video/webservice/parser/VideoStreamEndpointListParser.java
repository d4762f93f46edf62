/*
 * Parses a list of stream endpoints; the ArrayListParser base is given "vsei" as the element name,
 * and each element is parsed by a new VideoStreamEndpointParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.VideoStreamEndpoint;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoStreamEndpointListParser extends ArrayListParser<VideoStreamEndpoint> {

    @Override
    protected VideoStreamEndpoint doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        VideoStreamEndpointParser endpointParser = new VideoStreamEndpointParser();
        return endpointParser.parse(parser);
    }

    @Override
    protected String getListElementName() {
        return "vsei";
    }

}
