/*
 * Starts a stored irrigation schedule on one controller by posting the controller id and the
 * schedule id, then parses the server's XML into a StartIrrigationScheduleResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.StartIrrigationScheduleResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.StartIrrigationScheduleResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StartIrrigationScheduleRequest extends BaseTokenRequest<StartIrrigationScheduleResponse>
{
    public StartIrrigationScheduleRequest(int customerId, int controllerId, String scheduleId)
    {
        super(customerId);
        setPostData("ControllerId", Integer.toString(controllerId));
        // The schedule id is a string and goes out as given, while the controller id is converted
        // to decimal text; for example, controller 12 posts "12".
        setPostData("ScheduleId", scheduleId);
    }
    
    @Override
    protected String getAction()
    {
        return "StartIrrigationSchedule";
    }

    @Override
    protected StartIrrigationScheduleResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        // Parsing is handed to a new parser each time.
        StartIrrigationScheduleResponseParser parser = new StartIrrigationScheduleResponseParser();
        
        return parser.parse(xpp);
    }

}
