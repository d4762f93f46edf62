/*
 * Builds an RtspStreamEndpoint from the attributes of the element the parser is on; it reads no
 * child elements.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.RtspStreamEndpoint;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RtspStreamEndpointParser extends BaseParser<RtspStreamEndpoint> {
    @Override
    protected RtspStreamEndpoint doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        RtspStreamEndpoint endpoint = new RtspStreamEndpoint();
        parseAttributes(endpoint, parser);
        return endpoint;
    }

    protected void parseAttributes(RtspStreamEndpoint response, XmlPullParser parser) throws IOException, XmlPullParserException {
        // If an attribute is missing, the URL is empty, downstream audio is off and the streaming
        // buffer is 200 ms.
        response.setRtspUrl(getString(parser, "rtspurl", ""));
        response.setCameraSupportsDownstreamAudio(getBoolean(parser, "csda", false));
        response.setBufferForMobileRtspStreamingInMs(getInteger(parser, "bfmrs", 200));
    }
}
