/*
 * Fetches the customer's whole list of thermostats, so no device id is sent. It posts two boolean
 * flags and parses the reply with GetThermostatsListResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.parser.GetThermostatsListResponseParser;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThermostatsListRequest extends BaseTokenRequest<GetThermostatsListResponse> {

    public ThermostatsListRequest(final int customerId, final boolean forceUpdateCommand, final boolean addPendingCommands) {
        super(customerId);
        setPostData("ForceUpdateCommand", Boolean.toString(forceUpdateCommand));
        // Both flags are sent as "true" or "false". The parameter addPendingCommands is posted
        // under the name AddToPendingCommands, the same field name that SetThermostatModeRequest
        // uses.
        setPostData("AddToPendingCommands", Boolean.toString(addPendingCommands));
    }

    @Override
    protected GetThermostatsListResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetThermostatsListResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        // The action string carries a New suffix that the class name lacks, so search for this
        // exact string when tracing the call.
        return "GetThermostatsListNew";
    }
}
