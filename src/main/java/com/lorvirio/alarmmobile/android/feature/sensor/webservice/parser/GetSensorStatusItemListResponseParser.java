/*
 * Turns a sensor status reply into a GetSensorStatusItemListResponse. doParse creates the empty
 * response and hands it, with its root tag, to the inherited parseResponse. The parseInnerNode
 * override takes the sensor list node and passes every other node name on to the base class, so
 * the shared handling of other nodes stays in place.
 */
package com.lorvirio.alarmmobile.android.feature.sensor.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.sensor.webservice.response.GetSensorStatusItemListResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.SensorStatusItemListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "gssilr" sensor status response: one "ocbsl" list of sensors, read as the security
 * system list reads it.
 */
public class GetSensorStatusItemListResponseParser extends BaseResponseParser<GetSensorStatusItemListResponse>
{
    @Override
    protected void parseInnerNode(final String nodeName, final GetSensorStatusItemListResponse out, final XmlPullParser parser)
            throws IOException, XmlPullParserException
    {
        if ("ocbsl".equals(nodeName))
        {
            // A new SensorStatusItemListParser is made for this node and reads the list from the
            // parser's current position. Its result replaces the empty list the response starts
            // with.
            out.setSensors(new SensorStatusItemListParser().parse(parser));
        }
        else
        {
            super.parseInnerNode(nodeName, out, parser);
        }
    }

    @Override
    protected GetSensorStatusItemListResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        final GetSensorStatusItemListResponse out = new GetSensorStatusItemListResponse();
        parseResponse("gssilr", out, parser);
        return out;
    }
}
