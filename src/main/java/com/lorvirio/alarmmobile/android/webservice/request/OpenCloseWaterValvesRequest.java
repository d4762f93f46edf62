/*
 * Builds the OpenCloseWaterValves web-service call. The constructor passes the customer id to
 * BaseTokenRequest and adds three post fields. getAction names the server action, and doParseXml
 * reads the XML reply into an OpenCloseWaterValvesResponse using a new parser each time.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.OpenCloseWaterValvesResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.OpenCloseWaterValvesResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OpenCloseWaterValvesRequest extends BaseTokenRequest<OpenCloseWaterValvesResponse> {

    /**
     * buildIntegerList joins the valve ids into the single WaterValvesList value. The command int
     * is sent unchanged as DesiredStatus text, and Boolean.toString turns the pending flag into
     * "true" or "false".
     */
    public OpenCloseWaterValvesRequest(int customerId, ArrayList<Integer> valveIds, int command, boolean addToPendingCommands) {
        super(customerId);

        setPostData("WaterValvesList", BaseStringUtils.buildIntegerList(valveIds));
        setPostData("DesiredStatus", Integer.toString(command));
        setPostData("AddToPendingCommands", Boolean.toString(addToPendingCommands));
    }

    @Override
    protected OpenCloseWaterValvesResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException {
        return new OpenCloseWaterValvesResponseParser().parse(xpp);
    }

    @Override
    protected String getAction() {
        return "OpenCloseWaterValves";
    }
}
