/*
 * Parses the "gpodr" reply into a GetPowerOutageDataResponse. After the shared status,
 * parseAttributes reads the percent "p", the point "lat"/"lon" and the radius "r".
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetPowerOutageDataResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "gpodr" response: the share of customers without power within the
 * radius around the given point.
 */
public class PowerOutageDataResponseParser extends BaseResponseParser<GetPowerOutageDataResponse>
{
    @Override
    protected GetPowerOutageDataResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetPowerOutageDataResponse response = new GetPowerOutageDataResponse();
        parseResponse("gpodr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetPowerOutageDataResponse response, XmlPullParser parser)
    {
        // Keeps the shared status fields set before the outage values.
        super.parseAttributes(response, parser);

        // The percent and the radius are whole numbers, each 0 when missing.
        response.setPercent(getInteger(parser, "p", 0));
        // Latitude and longitude are doubles that fall back to 0, so a missing point reads as 0,
        // 0.
        response.setLatitude(getDouble(parser, "lat", 0));
        response.setLongitude(getDouble(parser, "lon", 0));
        response.setRadius(getInteger(parser, "r", 0));
    }
}
