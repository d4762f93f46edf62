/*
 * Builds a TurnOnOffIrrigationControllerResponse from the XML answer to turning an irrigation
 * controller on or off; there is no parseAttributes override, so only the base parser's fields are
 * set.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.TurnOnOffIrrigationControllerResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TurnOnOffIrrigationControllerResponseParser extends BaseResponseParser<TurnOnOffIrrigationControllerResponse>
{
    @Override
    protected TurnOnOffIrrigationControllerResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        TurnOnOffIrrigationControllerResponse response = new TurnOnOffIrrigationControllerResponse();

        // "tooicr" is the root element name of this response.
        parseResponse("tooicr", response, xpp);

        // As a BaseCommandResponse, the result answers false to shouldCacheResponse.
        return response;
    }
}
