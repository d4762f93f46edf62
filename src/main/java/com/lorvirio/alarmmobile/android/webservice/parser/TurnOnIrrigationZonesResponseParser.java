/*
 * Turns the XML answer to switching on irrigation zones into a TurnOnIrrigationZonesResponse, with
 * only the fields the shared base parser reads, since no attribute hook is overridden.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.TurnOnIrrigationZonesResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TurnOnIrrigationZonesResponseParser extends BaseResponseParser<TurnOnIrrigationZonesResponse>
{
    @Override
    protected TurnOnIrrigationZonesResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        // Created per call and handed to parseResponse before being returned.
        TurnOnIrrigationZonesResponse response = new TurnOnIrrigationZonesResponse();

        // "toizr" is the root element name of this response.
        parseResponse("toizr", response, xpp);

        return response;
    }
}
