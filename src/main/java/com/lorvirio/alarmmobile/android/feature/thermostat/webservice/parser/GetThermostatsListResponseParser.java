/*
 * Builds a GetThermostatsListResponse. doParse creates an empty response and passes it, with the
 * element name, to the base parseResponse. parseInnerNode fills it from two child lists:
 * thermostats under "tl" and remote temperature sensors under "rtsl". Each list is read by its own
 * new list parser.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.RemoteTemperatureSensorItemListParser;
import com.lorvirio.alarmmobile.android.webservice.parser.ThermostatItemListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * For parsing the XML 'gtlr' response.
 */

public class GetThermostatsListResponseParser extends BaseResponseParser<GetThermostatsListResponse> {
    @Override
    protected GetThermostatsListResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        GetThermostatsListResponse response = new GetThermostatsListResponse();
        parseResponse("gtlr", response, xpp);
        return response;
    }

    /**
     * Adds nothing to the base attribute parsing; unlike the schedules and settings parsers it
     * reads no "vt" or "did" attributes.
     */
    @Override
    protected void parseAttributes(GetThermostatsListResponse response, XmlPullParser xpp) {
        super.parseAttributes(response, xpp);
    }

    @Override
    protected void parseInnerNode(String nodeName, GetThermostatsListResponse response, XmlPullParser xpp) throws IOException, XmlPullParserException {
        switch (nodeName) {
            case "tl":
                response.setThermostatsList(new ThermostatItemListParser().parse(xpp));
                break;
            case "rtsl":
                response.setRemoteTemperatureSensorsList(new RemoteTemperatureSensorItemListParser().parse(xpp));
                break;
            // Any other child name is delegated to the base parseInnerNode.
            default:
                super.parseInnerNode(nodeName, response, xpp);
        }
    }
}
