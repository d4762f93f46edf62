/*
 * Builds a GetThermostatSchedulesResponse from a "gtschr" element. doParse creates an empty
 * response and passes it, with that element name, to the base parseResponse. The overrides here
 * fill it from the element's attributes and known child nodes. The attributes give the validity
 * flag, device id, temperature mode and two-day flag. The children hold the current schedule
 * transition list and four template lists, each read by a new
 * ThermostatScheduleTransitionListParser.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatSchedulesResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.ThermostatScheduleTransitionListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetThermostatSchedulesResponseParser extends BaseResponseParser<GetThermostatSchedulesResponse> {
    @Override
    protected GetThermostatSchedulesResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        GetThermostatSchedulesResponse response = new GetThermostatSchedulesResponse();
        parseResponse("gtschr", response, xpp);
        return response;
    }

    @Override
    protected void parseAttributes(GetThermostatSchedulesResponse response, XmlPullParser xpp) {
        // This class extends BaseResponseParser directly, so it repeats the "vt" and "did" reads
        // that BaseThermostatResponseParser would supply.
        super.parseAttributes(response, xpp);
        response.setValidThermostat(
                Boolean.parseBoolean(
                        xpp.getAttributeValue(null, "vt")));
        response.setDeviceId(
                Integer.parseInt(
                        xpp.getAttributeValue(null, "did")));
        // A missing or non-numeric "tm" throws NumberFormatException, while a missing "two" parses
        // to false.
        response.setTemperatureMode(
                Integer.parseInt(
                        xpp.getAttributeValue(null, "tm")));
        response.setTwoDay(
                Boolean.parseBoolean(
                        xpp.getAttributeValue(null, "two")));
    }

    @Override
    protected void parseInnerNode(String nodeName, GetThermostatSchedulesResponse response, XmlPullParser xpp) throws IOException, XmlPullParserException {
        // Each known child name maps to one setter on the response.
        switch (nodeName) {
            case "tstl":
                response.setThermostatScheduleTransitionList(new ThermostatScheduleTransitionListParser().parse(xpp));
                break;
            case "temp24":
                response.setTemplate24ScheduleTransitionList(new ThermostatScheduleTransitionListParser().parse(xpp));
                break;
            case "temp22":
                response.setTemplate22ScheduleTransitionList(new ThermostatScheduleTransitionListParser().parse(xpp));
                break;
            case "temp74":
                response.setTemplate74ScheduleTransitionList(new ThermostatScheduleTransitionListParser().parse(xpp));
                break;
            case "temp72":
                response.setTemplate72ScheduleTransitionList(new ThermostatScheduleTransitionListParser().parse(xpp));
                break;
            default:
                // Unrecognised child names go to the base parseInnerNode.
                super.parseInnerNode(nodeName, response, xpp);
                break;
        }
    }
}
