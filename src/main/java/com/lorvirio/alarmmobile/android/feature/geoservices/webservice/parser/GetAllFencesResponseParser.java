/*
 * Builds a GetAllFencesResponse from XML under the element name "gafr". While the inherited
 * parseResponse walks the response, this class catches a child node named "gfl" and parses it into
 * the fence list through GeoFenceItemListParser, which reads each "gfi" item with
 * GeoFenceItemParser. Every other child node name goes on to the base class unchanged.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetAllFencesResponse;
import com.lorvirio.alarmmobile.geoservices.parser.BaseGeoFenceResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetAllFencesResponseParser extends BaseGeoFenceResponseParser<GetAllFencesResponse> {

    @Override
    protected GetAllFencesResponse doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        GetAllFencesResponse getAllFencesResponse = new GetAllFencesResponse();
        String entityName = "gafr";
        parseResponse(entityName, getAllFencesResponse, xmlPullParser);
        return getAllFencesResponse;
    }

    @Override
    protected void parseInnerNode(String nodeName, GetAllFencesResponse response, XmlPullParser xmlPullParser)
            throws IOException, XmlPullParserException {
        // Only "gfl" gets special handling here.
        switch (nodeName)
        {
            case "gfl":
                response.setGeoFencesList(new GeoFenceItemListParser().parse(xmlPullParser));
                break;
            default:
                // Keeps the base handling for shared nodes, so removing it would drop them from
                // the response.
                super.parseInnerNode(nodeName, response, xmlPullParser);
        }
    }

}
