/*
 * Requests a rain delay for one irrigation controller by posting the controller id and a duration,
 * then parses the reply with SetIrrigationRainDelayResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SetIrrigationRainDelayResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.SetIrrigationRainDelayResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetIrrigationRainDelayRequest extends BaseTokenRequest<SetIrrigationRainDelayResponse>
{
    public SetIrrigationRainDelayRequest(int customerId, int controllerId, int days)
    {
        super(customerId);
        setPostData("ControllerId", Integer.toString(controllerId));
        // The days argument is sent under the key Duration as decimal text; for example, 3 posts
        // "3". No range check happens here, so zero or negative values pass straight through.
        setPostData("Duration", Integer.toString(days));
    }
    
    @Override
    protected String getAction()
    {
        return "SetIrrigationRainDelay";
    }

    @Override
    protected SetIrrigationRainDelayResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        // A fresh parser is made on each call.
        SetIrrigationRainDelayResponseParser parser = new SetIrrigationRainDelayResponseParser();
        
        return parser.parse(xpp);
    }
}
