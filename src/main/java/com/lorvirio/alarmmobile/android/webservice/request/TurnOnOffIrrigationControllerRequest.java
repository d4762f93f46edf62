/*
 * Switches an irrigation controller's status by posting the controller id and a desired status
 * code, and turns the XML reply into a TurnOnOffIrrigationControllerResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.TurnOnOffIrrigationControllerResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.TurnOnOffIrrigationControllerResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TurnOnOffIrrigationControllerRequest extends BaseTokenRequest<TurnOnOffIrrigationControllerResponse>
{
    public TurnOnOffIrrigationControllerRequest(int customerId, int controllerId, int desiredStatus)
    {
        super(customerId);
        setPostData("ControllerId", Integer.toString(controllerId));
        // desiredStatus is sent as decimal text. This class does not limit it to particular
        // values, so any int, including a negative one, is posted as is.
        setPostData("DesiredStatus", Integer.toString(desiredStatus));     
    }
    
    @Override
    protected String getAction()
    {
        return "TurnOnOffIrrigationController";
    }

    @Override
    protected TurnOnOffIrrigationControllerResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        // Parsing is handed to a new parser on each call.
        TurnOnOffIrrigationControllerResponseParser parser = new TurnOnOffIrrigationControllerResponseParser();
        
        return parser.parse(xpp);
    }

}
