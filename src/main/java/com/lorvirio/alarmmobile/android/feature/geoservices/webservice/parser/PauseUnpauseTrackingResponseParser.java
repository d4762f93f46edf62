/*
 * Builds a PauseUnpauseTrackingResponse from the current element's attributes alone. Unlike the
 * other response parsers in this package, it does not call parseResponse with an element name, so
 * child nodes are not visited. Its override of parseAttributes adds nothing beyond the base
 * behavior.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.PauseUnpauseTrackingResponse;
import com.lorvirio.alarmmobile.geoservices.parser.BaseGeoFenceResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PauseUnpauseTrackingResponseParser extends BaseGeoFenceResponseParser<PauseUnpauseTrackingResponse> {

    @Override
    protected PauseUnpauseTrackingResponse doParse(XmlPullParser xmlPullParser)
            throws XmlPullParserException, IOException {
        PauseUnpauseTrackingResponse pauseUnpauseTrackingResponse = new PauseUnpauseTrackingResponse();
        // Reads attributes only, so any data in child elements is not read.
        parseAttributes(pauseUnpauseTrackingResponse, xmlPullParser);
        return pauseUnpauseTrackingResponse;
    }

    @Override
    protected void parseAttributes(PauseUnpauseTrackingResponse pauseUnpauseTrackingResponse, XmlPullParser xmlPullParser) {
        super.parseAttributes(pauseUnpauseTrackingResponse, xmlPullParser);
    }
}
