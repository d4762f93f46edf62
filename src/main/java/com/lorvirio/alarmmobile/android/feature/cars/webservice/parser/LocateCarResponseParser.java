/*
 * Fills a new LocateCarResponse through the inherited parseResponse and returns it.
 * XmlPullParserException and IOException pass on to the caller without being handled.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.LocateCarResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the response to the LocateCar command, read from the "lcr" element.
 */
public class LocateCarResponseParser extends BaseResponseParser<LocateCarResponse> {

    @Override
    protected LocateCarResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Each call makes a fresh response object, so no two parses share a result.
        LocateCarResponse result = new LocateCarResponse();
        parseResponse("lcr", result, parser);
        return result;
    }
}
