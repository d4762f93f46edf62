/*
 * Builds a FenceCrossedResponse from XML by handing a fresh instance and the element name "fcr" to
 * the inherited parseResponse, which fills the instance in place.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.FenceCrossedResponse;
import com.lorvirio.alarmmobile.geoservices.parser.BaseGeoFenceResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FenceCrossedResponseParser extends BaseGeoFenceResponseParser<FenceCrossedResponse> {

    @Override
    protected FenceCrossedResponse doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        FenceCrossedResponse fenceCrossedResponse = new FenceCrossedResponse();
        // The name the inherited parsing expects for this response's element.
        String entityName = "fcr";
        parseResponse(entityName, fenceCrossedResponse, xmlPullParser);
        return fenceCrossedResponse;
    }
}
