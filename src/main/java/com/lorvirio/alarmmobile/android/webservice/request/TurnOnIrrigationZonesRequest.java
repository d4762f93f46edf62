/*
 * Turns on chosen zones of one irrigation controller by sending the zone device ids and their run
 * durations as two list fields, then parses the reply into a TurnOnIrrigationZonesResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.TurnOnIrrigationZonesResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.TurnOnIrrigationZonesResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TurnOnIrrigationZonesRequest extends BaseTokenRequest<TurnOnIrrigationZonesResponse>
{
    public TurnOnIrrigationZonesRequest(int customerId, int controllerId, ArrayList<Integer> deviceIds, ArrayList<Integer> durations)
    {
        super(customerId);
        setPostData("ControllerId", Integer.toString(controllerId));
        // The two lists are flattened separately by BaseStringUtils.buildIntegerList, so the nth
        // duration matches the nth device id only by position. Their sizes are not compared here,
        // so callers must keep them the same length and order.
        setPostData("DeviceIds", BaseStringUtils.buildIntegerList(deviceIds));
        setPostData("Durations", BaseStringUtils.buildIntegerList(durations));
    }
    
    @Override
    protected String getAction()
    {
        return "TurnOnIrrigationZones";
    }

    @Override
    protected TurnOnIrrigationZonesResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        // A new parser is made on each call.
        TurnOnIrrigationZonesResponseParser parser = new TurnOnIrrigationZonesResponseParser();
        
        return parser.parse(xpp);
    }

}
