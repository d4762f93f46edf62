/*
 * Stops watering on one irrigation controller; the only field it posts itself is the controller
 * id, and the reply is parsed into a StopIrrigationWateringResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.StopIrrigationWateringResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.StopIrrigationWateringResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StopIrrigationWateringRequest extends BaseTokenRequest<StopIrrigationWateringResponse>
{
    public StopIrrigationWateringRequest(int customerId, int controllerId)
    {
        super(customerId);
        // The id is sent as decimal text, so 4 becomes "4"; no zone or schedule field is sent.
        setPostData("ControllerId", Integer.toString(controllerId));
    }
    
    @Override
    protected String getAction()
    {
        return "StopIrrigationWatering";
    }

    @Override
    protected StopIrrigationWateringResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        // Parsing goes through a fresh parser on every call.
        StopIrrigationWateringResponseParser parser = new StopIrrigationWateringResponseParser();
        
        return parser.parse(xpp);
    }

}
