/*
 * Turns the XML answer to starting an irrigation schedule into a StartIrrigationScheduleResponse,
 * reading only what the shared base parser reads, since this class adds no attribute hook.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.StartIrrigationScheduleResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StartIrrigationScheduleResponseParser extends BaseResponseParser<StartIrrigationScheduleResponse>
{
    @Override
    protected StartIrrigationScheduleResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        // A fresh response is made on every call, so parses share no state.
        StartIrrigationScheduleResponse response = new StartIrrigationScheduleResponse();

        // "sisr" is the root element name of this response.
        parseResponse("sisr", response, xpp);

        return response;
    }
}
