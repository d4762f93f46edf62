package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.StartTrackingPhoneResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "stpr" response to starting the tracking of this phone: the password the phone's
 * geo device reports with and the id of the geofence made for it.
 */
public class StartTrackingPhoneResponseParser extends BaseResponseParser<StartTrackingPhoneResponse>
{
    @Override
    protected StartTrackingPhoneResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        StartTrackingPhoneResponse response = new StartTrackingPhoneResponse();
        parseResponse("stpr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(StartTrackingPhoneResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);

        response.setGeoDevicePassword(getString(parser, "gdp", null));
        response.setGeoFenceId(getLong(parser, "gfid", 0));
    }
}
