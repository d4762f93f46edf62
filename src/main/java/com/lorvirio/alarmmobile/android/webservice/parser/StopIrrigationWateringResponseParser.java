/*
 * Builds a StopIrrigationWateringResponse from the XML answer to a stop watering command; with no
 * parseAttributes override, only the base parser's fields are set.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.StopIrrigationWateringResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StopIrrigationWateringResponseParser extends BaseResponseParser<StopIrrigationWateringResponse>
{
    @Override
    protected StopIrrigationWateringResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        StopIrrigationWateringResponse response = new StopIrrigationWateringResponse();

        // "siwr" is the root element name of this response.
        parseResponse("siwr", response, xpp);

        // Being a command answer, the result reports false from shouldCacheResponse.
        return response;
    }
}
