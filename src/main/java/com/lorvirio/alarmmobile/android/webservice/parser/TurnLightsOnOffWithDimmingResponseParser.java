/*
 * Builds a TurnLightsOnOffWithDimmingResponse from the XML answer to a light on, off or dimming
 * command; only the base parser's fields are read, as no attribute hook is overridden here.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.TurnLightsOnOffWithDimmingResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TurnLightsOnOffWithDimmingResponseParser extends BaseResponseParser<TurnLightsOnOffWithDimmingResponse>
{
    @Override
    protected TurnLightsOnOffWithDimmingResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        TurnLightsOnOffWithDimmingResponse response = new TurnLightsOnOffWithDimmingResponse();

        // "tloowdr" is the root element name of this response.
        parseResponse("tloowdr", response, xpp);

        // The same object handed to parseResponse comes back.
        return response;
    }
}
