/*
 * Shared loop for parsing geofence response XML. Starting on the root start tag, it walks start
 * tags until the end tag at the starting depth. Root attributes go to parseAttributes, which here
 * sets only the result status from rs, and every other start tag goes to parseInnerNode, which
 * does nothing unless a subclass overrides it.
 */
package com.lorvirio.alarmmobile.geoservices.parser;

import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;
import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseGeoFenceResponseParser<T extends BaseGeoFenceResponse> extends BaseParser<T> {

    protected void parseResponse(String rootTagName, T response, XmlPullParser parser) throws IOException, XmlPullParserException {
        // The parser must be on the root start tag here. Its end tag reports this same depth,
        // while a child's end tag does not; for example, with the root at depth 1, a child's end
        // tag at depth 2 continues the loop and the root's end tag at depth 1 returns.
        int depth = parser.getDepth();
        String innerNode;
        while (true) {
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    innerNode = parser.getName();
                    // Any start tag named rootTagName, even a nested one, is sent to
                    // parseAttributes.
                    if (innerNode.equals(rootTagName)) {
                        //gets called once for root node. All main attributes should be read here
                        parseAttributes(response, parser);
                    } else {
                        //this should be called for inner nodes
                        parseInnerNode(innerNode, response, parser);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getDepth() == depth) {
                        return;
                    }
                    break;
            }
            // nextTag skips whitespace text and throws on other content. Any tag that
            // parseInnerNode leaves the parser on is stepped past without being examined.
            parser.nextTag();
        }
    }

    protected void parseAttributes(T response, XmlPullParser parser) {
        response.setResultStatus(Integer.parseInt(parser.getAttributeValue(null, "rs")));
    }


    protected void parseInnerNode(String innerNode, T response, XmlPullParser parser) throws IOException, XmlPullParserException { }
}
