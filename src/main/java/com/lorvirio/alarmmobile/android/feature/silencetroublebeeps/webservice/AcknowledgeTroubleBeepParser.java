package com.lorvirio.alarmmobile.android.feature.silencetroublebeeps.webservice;

import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "atbr" response to acknowledging trouble beeps; it holds only the shared status
 * attributes (success and error message).
 */
public class AcknowledgeTroubleBeepParser extends BaseResponseParser<AcknowledgeTroubleBeepResponse>
{
    @Override
    protected AcknowledgeTroubleBeepResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        AcknowledgeTroubleBeepResponse response = new AcknowledgeTroubleBeepResponse();
        parseResponse("atbr", response, parser);
        return response;
    }
}
