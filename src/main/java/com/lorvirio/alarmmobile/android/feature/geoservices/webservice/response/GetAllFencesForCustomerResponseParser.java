/*
 * Turns an XML pull stream into a customer fence-list response. doParse creates an empty response
 * and hands it to the base parseResponse with the root tag name, which calls back parseInnerNode
 * for each child element. That callback reads the "gfl" element with a separate list parser and
 * passes every other tag up to the base class, so common response fields are still read.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser.GeoFenceItemListParser;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetAllFencesForCustomerResponseParser extends BaseResponseParser<GetAllFencesForCustomerResponse> {

    @Override
    protected GetAllFencesForCustomerResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetAllFencesForCustomerResponse response = new GetAllFencesForCustomerResponse();

        // The tag string must match the root element the service sends, or the base parser will
        // not find the response.
        parseResponse("gaffcr", response, parser);

        return response;
    }

    @Override
    protected void parseInnerNode(String name, GetAllFencesForCustomerResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (name) {
            case "gfl": {
                // A fresh list parser is built per call, so it keeps no state between responses.
                response.setGeoFencesList(new GeoFenceItemListParser().parse(parser));
                break;
            }
            default: {
                super.parseInnerNode(name, response, parser);
            }
        }
    }
}
