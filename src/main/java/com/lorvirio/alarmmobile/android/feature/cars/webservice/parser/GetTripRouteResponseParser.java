/*
 * Builds a GetTripRouteResponse from a pull parser. doParse passes an empty response to the
 * inherited parseResponse with the root tag "gtrr", and that method calls back into
 * parseAttributes and parseInnerNode. An inner "r" element becomes the route's car location list,
 * and any other tag goes to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.GetTripRouteResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the Get Trip Route XML Response.
 */
public class GetTripRouteResponseParser extends BaseResponseParser<GetTripRouteResponse> {
    @Override
    protected GetTripRouteResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetTripRouteResponse theResponse = new GetTripRouteResponse();
        parseResponse("gtrr", theResponse, parser);
        return theResponse;
    }

    @Override
    protected void parseAttributes(GetTripRouteResponse theResponse, XmlPullParser parser) {
        // Only the base class's attributes are read; this parser adds none of its own.
        super.parseAttributes(theResponse, parser);
    }

    @Override
    protected void parseInnerNode(String currentTag, GetTripRouteResponse theResponse, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (currentTag) {
            case "r":
                // Each "r" element gets a fresh list parser, so a second "r" would replace the
                // list set by the first.
                theResponse.setCarLocationList(new CarLocationItemListParser().parse(parser));
                break;

            // Handle default.
            default:
                super.parseInnerNode(currentTag, theResponse, parser);
        }
    }
}
