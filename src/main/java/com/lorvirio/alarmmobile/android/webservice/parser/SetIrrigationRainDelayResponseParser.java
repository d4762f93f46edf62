/*
 * Turns the XML answer to a rain delay command into a SetIrrigationRainDelayResponse; no attribute
 * hook is overridden, so only the fields the shared base parser reads get filled.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SetIrrigationRainDelayResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetIrrigationRainDelayResponseParser extends BaseResponseParser<SetIrrigationRainDelayResponse>
{
    @Override
    protected SetIrrigationRainDelayResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        SetIrrigationRainDelayResponse response = new SetIrrigationRainDelayResponse();

        // "sirdr" is the root element name of this response.
        parseResponse("sirdr", response, xpp);

        // The object passed to parseResponse is the one returned.
        return response;
    }
}
