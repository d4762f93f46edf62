/*
 * Reads one stream endpoint element and its protocol-specific children. It steps through tags with
 * nextTag from wherever the parser starts: the "vsei" tag supplies the stream type, and "rtsp",
 * "srtp" and "sip" children each go to their own parser, whose result is stored on the endpoint.
 * Tags with other names are skipped. Parsing stops at the first end tag at the starting depth.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamProtocolEnum;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.RtspStreamEndpoint;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.SipStreamEndpoint;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.SrtpStreamEndpoint;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.VideoStreamEndpoint;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoStreamEndpointParser extends BaseParser<VideoStreamEndpoint> {

    private final static String VIDEO_STREAM_ENDPOINT_TAG_NAME = "vsei";

    @Override
    protected VideoStreamEndpoint doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        VideoStreamEndpoint response = new VideoStreamEndpoint();


        // XmlPullParser gives a start tag and its matching end tag the same depth, so if the
        // parser starts on the "vsei" start tag, the end tag at this depth is its own closing tag.
        int depthBefore = parser.getDepth();

        while (true) {
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    String localName = parser.getName();
                    if (localName.equals(VIDEO_STREAM_ENDPOINT_TAG_NAME)) {
                        parseAttributes(response, parser);
                    } else if (localName.equals("rtsp")) {
                        RtspStreamEndpointParser propertiesParser = new RtspStreamEndpointParser();
                        response.setRtspProperties(propertiesParser.parse(parser));
                    } else if (localName.equals("srtp")) {
                        SrtpStreamEndpointParser propertiesParser = new SrtpStreamEndpointParser();
                        response.setSrtpProperties(propertiesParser.parse(parser));
                    } else if (localName.equals("sip")) {
                        SipStreamEndpointParser propertiesParser = new SipStreamEndpointParser();
                        response.setSipProperties(propertiesParser.parse(parser));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // End tags of nested children have greater depth and are passed over;
                    // returning here leaves the parser on the closing tag.
                    if (parser.getDepth() == depthBefore) {
                        return response;
                    }
                    break;

            }

            // nextTag skips whitespace and throws XmlPullParserException if it meets anything
            // other than a start or end tag, such as the document end.
            parser.nextTag();
        }
    }

    protected void parseAttributes(VideoStreamEndpoint response, XmlPullParser parser) throws IOException, XmlPullParserException {
        // A missing "st" attribute passes -1 to StreamProtocolEnum.fromInt.
        response.setStreamType(StreamProtocolEnum.fromInt(getInteger(parser, "st", -1)));
    }
}
