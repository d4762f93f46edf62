/*
 * Issues a RecordNow command to one camera, identified by customer id and MAC address, and parses
 * the reply into a RecordNowResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.RecordNowResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.RecordNowResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecordNowRequest extends BaseCameraRequest<RecordNowResponse> {

    /**
     * No post fields are added beyond those BaseCameraRequest sets, so there are no recording
     * parameters to supply.
     */
    public RecordNowRequest(int customerId, String deviceMacAddress) {
        super(customerId, deviceMacAddress);
    }

    @Override
    protected RecordNowResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException {
        return new RecordNowResponseParser().parse(xpp);
    }

    @Override
    protected String getAction() {
        return "RecordNow";
    }
}
